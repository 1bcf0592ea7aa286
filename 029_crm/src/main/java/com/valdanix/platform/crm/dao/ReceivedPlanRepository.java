package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.ReceivedPlan;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * 回款计划
 */
@Repository
public interface ReceivedPlanRepository extends BaseRepository<ReceivedPlan, Long> {

    /**
     * 项目经理的所有回款计划
     *
     * @param name
     * @param status
     * @param pageable
     */
    @Query(value = "select * from received_plan p, agreement a, user u where p.agreement_id = a.id " +
            "and a.project_manager_id = u.id and u.name like ?1% and p.status like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from received_plan p, agreement a, user u where p.agreement_id = a.id " +
                    "and a.project_manager_id = u.id and u.name like ?1% and p.status like ?2%",
            nativeQuery = true)
    Page<ReceivedPlan> findPage(String name, String status, Pageable pageable);


    /**
     * 项目经理的所有回款计划
     *
     * @param username
     * @param status
     * @param start
     * @param end
     * @param pageable
     */
    @Query(value = "select * from received_plan p, agreement a, user u where p.agreement_id = a.id " +
            "and a.project_manager_id = u.id and u.name like ?1% and p.status like ?2% " +
            "and p.plan_received_time between ?3 and ?4 order by ?#{#pageable}",
            countQuery = "select count(*) from received_plan p, agreement a, user u where p.agreement_id = a.id " +
                    "and a.project_manager_id = u.id and u.name like ?1% and p.status like ?2% " +
                    "and p.plan_received_time between ?3 and ?4",
            nativeQuery = true)
    Page<ReceivedPlan> findPage(String username, String status, Date start, Date end, Pageable pageable);


    /**
     * 合同编号查询
     *
     * @param code
     * @param username
     * @param status
     * @param pageable
     * @return
     */
    @Query(value = "select * from received_plan p, agreement a, user u where p.agreement_id = a.id " +
            "and a.project_manager_id = u.id and a.code = ?1 and u.name like ?2% and p.status like ?3% " +
            "order by ?#{#pageable}",
            countQuery = "select count(*) from received_plan p, agreement a, user u where p.agreement_id = a.id " +
                    "and a.project_manager_id = u.id and a.code = ?1 and u.name like ?2% and p.status like ?3%",
            nativeQuery = true)
    Page<ReceivedPlan> findPage(String code, String username, String status, Pageable pageable);

    /**
     * 合同编号查询
     *
     * @param code
     * @param username
     * @param status
     * @param start
     * @param end
     * @param pageable
     * @return
     */
    @Query(value = "select * from received_plan p, agreement a, user u where p.agreement_id = a.id " +
            "and a.project_manager_id = u.id and a.code = ?1 and u.name like ?2% and p.status like ?3% " +
            "and p.plan_received_time between ?4 and ?5 order by ?#{#pageable}",
            countQuery = "select count(*) from received_plan p, agreement a, user u where p.agreement_id = a.id " +
                    "and a.project_manager_id = u.id and a.code = ?1 and u.name like ?2% and p.status like ?3% " +
                    "and p.plan_received_time between ?4 and ?5",
            nativeQuery = true)
    Page<ReceivedPlan> findPage(String code, String username, String status, Date start, Date end, Pageable pageable);

    /**
     * 合同某一期的回款计划
     *
     * @param agreementId
     * @param issue
     */
    ReceivedPlan findByAgreementIdAndIssue(Long agreementId, Integer issue);

    /**
     * 通过合同编号的所有回款计划
     *
     * @param code
     */
    @Query(value = "select * from received_plan p, agreement a where p.agreement_id = a.id and a.code = ?1 order by issue asc", nativeQuery = true)
    List<ReceivedPlan> findAllByAgreementCode(String code);

    /**
     * 查询projectNodeId的receivedPln
     *
     * @param id
     * @return
     */
    @Query(value = "select * from received_plan where project_node_id = ?1", nativeQuery = true)
    List<ReceivedPlan> findAllByProjectNodeId(Long id);

    /**
     * 查询所有超期的received plan
     *
     * @param now
     * @return
     */
    @Query(value = "select * from received_plan where plan_received_time < ?1", nativeQuery = true)
    List<ReceivedPlan> findAllByTime(Date now);
}
