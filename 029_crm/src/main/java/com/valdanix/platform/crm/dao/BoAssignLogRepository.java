/*
 * Paged search of opportunity reassignment log entries. It matches by opportunity name prefix and
 * by the name prefix of the user the opportunity was newly assigned to.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.BoAssignLog;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BoAssignLogRepository extends BaseRepository<BoAssignLog, Long> {

    /**
     * The user join goes through assign_to_new, so the name filter applies to the new assignee.
     * Both name arguments are prefix matches, and countQuery supplies the page total.
     */
    @Query(nativeQuery = true, value = "select * from bo_assign_log boal,  business_opportunity bo, user u where bo.id = boal.business_opportunity_id and boal.assign_to_new = u.id and bo.name like ?1% and u.name like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from bo_assign_log boal,  business_opportunity bo, user u where bo.id = boal.business_opportunity_id and boal.assign_to_new = u.id and bo.name like ?1% and u.name like ?2%")
    Page<BoAssignLog> getLikeBusinessOpportunityNameAndAssignTo(String businessOpportunityName, String assignToName, Pageable pageable);
}
