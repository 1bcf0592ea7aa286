/*
 * Repository interface over BaseRepository for AlarmRuleRt entities with Long ids.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.alarm.AlarmRuleRt;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IAlarmRuleRtDao extends BaseRepository<AlarmRuleRt, Long> {
}
