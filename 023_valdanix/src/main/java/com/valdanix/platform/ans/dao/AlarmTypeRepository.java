/*
 * Looks up a tenant's alarm type through a JPQL query, matching the given code against the
 * entity's code property.
 */
package com.valdanix.platform.ans.dao;

import com.valdanix.platform.ans.entity.AlarmTypeModel;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AlarmTypeRepository extends BaseRepository<AlarmTypeModel, Long> {
    @Query("select alarmType from AlarmTypeModel alarmType where tenantId=?1 and code=?2")
    AlarmTypeModel findByTenantIdAndAlarmTypeCode(String tenantId,String alarmTypeCode);
}
