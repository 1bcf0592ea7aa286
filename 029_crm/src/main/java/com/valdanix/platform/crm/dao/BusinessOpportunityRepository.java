/*
 * Business opportunity queries: lookup by name, paged searches by name and assignee prefix with an
 * optional bidding-time window, paged lists by creator and/or assignee, and finders by status or
 * customer. Also the current maximum id.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.BusinessOpportunity;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BusinessOpportunityRepository extends BaseRepository<BusinessOpportunity, Long> {

    BusinessOpportunity findByName(String name);

    /**
     * Joins the assignee user, matching name and assignee-name prefixes. It also requires
     * plan_bidding_time within [startTime, endTime] inclusive.
     */
    @Query(nativeQuery = true, value = "select * from business_opportunity bo, user u where bo.assign_to = u.id and bo.name like ?1% and u.name like ?2% and bo.plan_bidding_time between ?3 and ?4 order by ?#{#pageable}",
            countQuery = "select count(*) from business_opportunity bo, user u where bo.assign_to = u.id and bo.name like ?1% and u.name like ?2% and bo.plan_bidding_time between ?3 and ?4")
    Page<BusinessOpportunity> getLikeNameAndAssignTo(String name, String assignToName, Date startTime, Date endTime, Pageable pageable);

    /**
     * Same prefix search without the bidding-time window.
     */
    @Query(nativeQuery = true, value = "select * from business_opportunity bo, user u where bo.assign_to = u.id and bo.name like ?1% and u.name like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from business_opportunity bo, user u where bo.assign_to = u.id and bo.name like ?1% and u.name like ?2%")
    Page<BusinessOpportunity> getLikeNameAndAssignTo(String name, String assignToName, Pageable pageable);

    /**
     * Exact match on both creator and assignee ids.
     */
    @Query(nativeQuery = true, value = "select * from business_opportunity where create_by = ?1 and assign_to = ?2 order by ?#{#pageable}",
            countQuery = "select count(*) from business_opportunity where create_by = ?1 and assign_to = ?2")
    Page<BusinessOpportunity> findByCreateByAndAssignTo(Long createBy, Long assignTo, Pageable pageable);

    /**
     * Only the creator id is filtered, so rows with any assignee are included.
     */
    @Query(nativeQuery = true, value = "select * from business_opportunity where create_by = ?1 order by ?#{#pageable}",
            countQuery = "select count(*) from business_opportunity where create_by = ?1")
    Page<BusinessOpportunity> findByCreateBy(Long createBy, Pageable pageable);

    /**
     * Only the assignee id is filtered.
     */
    @Query(nativeQuery = true, value = "select * from business_opportunity where assign_to = ?1 order by ?#{#pageable}",
            countQuery = "select count(*) from business_opportunity where assign_to = ?1")
    Page<BusinessOpportunity> findByAssignTo(Long assignTo, Pageable pageable);

    /**
     * Derived finder returning an empty list when no opportunity has the status.
     */
    List<BusinessOpportunity> findAllByProjectStatusId(Long projectStatusId);

    List<BusinessOpportunity> findAllByCustomerId(Long customerId);

    /**
     * SQL max over an empty table gives null, so the Long is null then.
     */
    @Query(nativeQuery = true, value = "select max(id) from business_opportunity")
    Long maxId();

}
