/*
 * Repository interface over BaseRepository for AlarmRuleRtInst entities with Long ids.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.alarm.AlarmRuleRtInst;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IAlarmRuleRtInstDao extends BaseRepository<AlarmRuleRtInst, Long> {
}
