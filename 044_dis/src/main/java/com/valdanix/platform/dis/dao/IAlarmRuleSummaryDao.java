/*
 * Repository interface over BaseRepository for AlarmRuleSummary entities with Long ids.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.alarm.AlarmRuleSummary;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IAlarmRuleSummaryDao extends BaseRepository<AlarmRuleSummary, Long> {
}
