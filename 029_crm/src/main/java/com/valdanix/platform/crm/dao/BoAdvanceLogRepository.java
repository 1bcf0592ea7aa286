/*
 * Native SQL lookups and bulk deletes for a business opportunity's progress log rows. Each row is
 * tied to one opportunity step.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.BoAdvanceLog;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BoAdvanceLogRepository extends BaseRepository<BoAdvanceLog, Long> {

    /**
     * Joins to bo_advance_steps and picks the log row whose step has order_index 1. It returns
     * null if missing.
     */
    @Query(nativeQuery = true, value = "select * from bo_advance_log bal, bo_advance_steps bas where bal.bo_advance_steps_id = bas.id and bal.business_opportunity_id = ?1 and bas.order_index = 1")
    BoAdvanceLog findBoAdvanceFirstLog(Long id);

    /**
     * Exact opportunity and step pair. It throws if duplicate rows exist for the pair.
     */
    @Query(nativeQuery = true, value = "select * from bo_advance_log where business_opportunity_id = ?1 and bo_advance_steps_id = ?2")
    BoAdvanceLog findBoAdvanceLog(Long businessOpportunityId, Long boAdvanceStepsId);

    @Query(nativeQuery = true, value = "select * from bo_advance_log where bo_advance_steps_id = ?1")
    List<BoAdvanceLog> findAllByBoAdvanceSteps(Long boAdvanceStepsId);

    /**
     * A bulk delete outside the persistence context. It needs a write transaction from the caller.
     */
    @Modifying
    @Query(nativeQuery = true, value = "delete from bo_advance_log where id in (?1)")
    void deleteByIdIn(List<Long> businessOpportunities);
}
