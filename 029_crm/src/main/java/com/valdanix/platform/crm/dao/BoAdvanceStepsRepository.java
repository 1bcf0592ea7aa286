/*
 * Queries over ordered opportunity steps: by name, by name prefix with paging, by exact or minimum
 * order_index, and by current maximum order_index.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.BoAdvanceSteps;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BoAdvanceStepsRepository extends BaseRepository<BoAdvanceSteps, Long> {

    BoAdvanceSteps findByName(String name);

    /**
     * Prefix search on name. Pageable drives sorting and paging, and countQuery gives the total.
     */
    @Query(nativeQuery = true, value = "select * from bo_advance_steps where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from bo_advance_steps where name like ?1%")
    Page<BoAdvanceSteps> getLikeName(String name, Pageable pageable);

    /**
     * Returns null, not 0, when the table is empty.
     */
    @Query(nativeQuery = true, value = "select max(order_index) from bo_advance_steps")
    Integer maxOrderIndex();

    /**
     * Inclusive lower bound on order_index.
     */
    @Query(nativeQuery = true, value = "select * from bo_advance_steps where order_index >= ?1")
    List<BoAdvanceSteps> findAllFromOrderIndex(Integer orderIndex);

    /**
     * Single result: null when no step holds that index, and an exception if two do.
     */
    @Query(nativeQuery = true, value = "select * from bo_advance_steps where order_index = ?1")
    BoAdvanceSteps findByOrderIndex(Integer orderIndex);
}
