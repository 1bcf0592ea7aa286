/*
 * Queries over the ordered agreement advance steps: by name, by name prefix with paging, and by
 * position in the order_index sequence.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.AgreementAdvanceSteps;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface AgreementAdvanceStepsRepository extends BaseRepository<AgreementAdvanceSteps, Long> {
    AgreementAdvanceSteps findByName(String name);

    /**
     * Prefix match on name. The Pageable supplies ordering and the page window, while countQuery
     * gives the total for the Page.
     */
    @Query(nativeQuery = true, value = "select * from agreement_advance_steps where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from agreement_advance_steps where name like ?1%")
    Page<AgreementAdvanceSteps> getLikeName(String name, Pageable pageable);

    /**
     * SQL max over an empty table yields null, so callers receive a null Integer rather than 0.
     */
    @Query(nativeQuery = true, value = "select max(order_index) from agreement_advance_steps")
    Integer maxOrderIndex();

    /**
     * The bound is inclusive: passing 3 returns steps 3, 4 and so on.
     */
    @Query(nativeQuery = true, value = "select * from agreement_advance_steps where order_index >= ?1")
    List<AgreementAdvanceSteps> findAllFromOrderIndex(Integer orderIndex);

}
