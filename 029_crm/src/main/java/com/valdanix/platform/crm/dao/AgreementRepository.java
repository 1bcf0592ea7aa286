/*
 * Agreement lookups: by code, by owning opportunity, customer or company, and four paged searches.
 * Those searches join the salesman user and optionally a step-1 log row for date filtering.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Agreement;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AgreementRepository extends BaseRepository<Agreement, Long> {

    /**
     * Derived query. It returns null when no code matches and throws if several agreements share
     * the code.
     */
    Agreement findByCode(String code);

    /**
     * Keeps agreements whose log has a row with step id 1 and a time within [startTime, endTime]
     * inclusive. It also requires the salesman name to start with salesmanName.
     */
    @Query(nativeQuery = true, value = "select * from agreement a, agreement_advance_log aal, user u where a.salesman_id = u.id and a.id = aal.agreement_id and aal.agreement_advance_steps_id = 1 and u.name like ?1% and aal.time between ?2 and ?3 order by ?#{#pageable}",
            countQuery = "select count(*) from agreement a, agreement_advance_log aal, user u where a.salesman_id = u.id and a.id = aal.agreement_id and aal.agreement_advance_steps_id = 1 and u.name like ?1% and aal.time between ?2 and ?3")
    Page<Agreement> getLikeSalesman(String salesmanName, Date startTime, Date endTime, Pageable pageable);

    /**
     * Same salesman-prefix search without the log join or time window.
     */
    @Query(nativeQuery = true, value = "select * from agreement a, user u where a.salesman_id = u.id and u.name like ?1% order by ?#{#pageable}",
            countQuery = "select count(*) from agreement a, user u where a.salesman_id = u.id and u.name like ?1%")
    Page<Agreement> getLikeSalesman(String salesmanName, Pageable pageable);

    /**
     * Adds an exact code match to the dated salesman search. The parameter positions shift by one,
     * so code is ?1 and the name is ?2.
     */
    @Query(nativeQuery = true, value = "select * from agreement a, agreement_advance_log aal, user u where a.salesman_id = u.id and a.id = aal.agreement_id and aal.agreement_advance_steps_id = 1" +
            " and a.code = ?1 and u.name like ?2% and aal.time between ?3 and ?4 order by ?#{#pageable}",
            countQuery = "select count(*) from agreement a, agreement_advance_log aal, user u where a.salesman_id = u.id and a.id = aal.agreement_id and aal.agreement_advance_steps_id = 1" +
                    " and a.code = ?1 and u.name like ?2% and aal.time between ?3 and ?4")
    Page<Agreement> getLikeCodeAndSalesman(String code, String salesmanName, Date startTime, Date endTime, Pageable pageable);

    /**
     * Exact code plus salesman-name prefix, with no date filter.
     */
    @Query(nativeQuery = true, value = "select * from agreement a, user u where a.salesman_id = u.id and a.code = ?1 and u.name like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from agreement a, user u where a.salesman_id = u.id and a.code = ?1 and u.name like ?2%")
    Page<Agreement> getLikeCodeAndSalesman(String code, String salesmanName, Pageable pageable);

    /**
     * Derived finder on the associated entity's id. It returns an empty list, not null, when
     * nothing matches.
     */
    List<Agreement> findAllByBusinessOpportunityId(Long businessOpportunityId);

    List<Agreement> findAllByCustomerId(Long customerId);

    List<Agreement> findAllByCompanyId(Long companyId);
}
