/*
 * Repository interface over BaseRepository for AlarmRuleSummaryInst entities with Long ids; it
 * declares nothing more.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.alarm.AlarmRuleSummaryInst;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IAlarmRuleSummaryInstDao extends BaseRepository<AlarmRuleSummaryInst, Long> {
}
