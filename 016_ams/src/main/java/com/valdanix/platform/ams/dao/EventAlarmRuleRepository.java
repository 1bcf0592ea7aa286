/*
 * JPA repository for EventAlarmRuleModel keyed by Long, with every query coming from
 * BaseRepository.
 */
package com.valdanix.platform.ams.dao;

import com.valdanix.platform.ams.model.EventAlarmRuleModel;

import org.springframework.stereotype.Repository;

@Repository
public interface EventAlarmRuleRepository extends BaseRepository<EventAlarmRuleModel, Long> {

}
