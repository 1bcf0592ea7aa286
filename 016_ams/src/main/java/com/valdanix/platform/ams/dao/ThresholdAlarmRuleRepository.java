/*
 * JPA repository for ThresholdAlarmRuleModel keyed by Long, with every query coming from
 * BaseRepository.
 */
package com.valdanix.platform.ams.dao;

import com.valdanix.platform.ams.model.ThresholdAlarmRuleModel;

import org.springframework.stereotype.Repository;

@Repository
public interface ThresholdAlarmRuleRepository extends BaseRepository<ThresholdAlarmRuleModel, Long> {

}
