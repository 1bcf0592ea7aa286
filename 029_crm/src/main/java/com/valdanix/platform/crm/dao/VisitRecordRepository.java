package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.VisitRecord;

import java.util.Date;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * 拜访记录
 */
@Repository
public interface VisitRecordRepository extends BaseRepository<VisitRecord, Long> {

    /**
     * 查询时间段内的拜访记录
     *
     * @param start
     * @param end
     * @param pageable
     * @return
     */
    @Query(value = "select * from visit_record where time between ?1 and ?2 order by ?#{#pageable}",
            countQuery = "select count(*) from visit_record where time between ?1 and ?2", nativeQuery = true)
    Page<VisitRecord> findInTime(Date start, Date end, Pageable pageable);

    /**
     * 根据商机查询拜访记录
     *
     * @param businessOpportunityId
     * @param start
     * @param end
     * @param pageable
     * @return
     */
    @Query(value = "select * from visit_record where business_opportunity_id = ?1 and time between ?2 and ?3 order by ?#{#pageable}",
            countQuery = "select count(*) from visit_record where business_opportunity_id = ?1 and time between ?2 and ?3", nativeQuery = true)
    Page<VisitRecord> findByBusinessOpportunityId(Long businessOpportunityId, Date start, Date end, Pageable pageable);

    /**
     * 根据商机查询拜访记录
     *
     * @param businessOpportunityId
     * @param pageable
     * @return
     */
    @Query(value = "select * from visit_record where business_opportunity_id = ?1 order by ?#{#pageable}",
            countQuery = "select count(*) from visit_record where business_opportunity_id = ?1", nativeQuery = true)
    Page<VisitRecord> findByBusinessOpportunityId(Long businessOpportunityId, Pageable pageable);
}
