/*
 * Customer queries over a parent/child split. Rows with null parent_id are top-level customers,
 * while the rest are children. It also offers lookups by code and by nature.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Customer;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerRepository extends BaseRepository<Customer, Long> {
    Customer findByCode(String code);

    /**
     * Only top-level customers (parent_id null) whose name starts with the given prefix.
     */
    @Query(nativeQuery = true, value = "select * from customer where name like ?1% and parent_id is null order by ?#{#pageable}",
            countQuery = "select count(*) from customer where name like ?1% and parent_id is null")
    Page<Customer> getParentLikeName(String name, Pageable pageable);

    /**
     * Only child customers, those with a parent_id set.
     */
    @Query(nativeQuery = true, value = "select * from customer where name like ?1% and parent_id is not null order by ?#{#pageable}",
            countQuery = "select count(*) from customer where name like ?1% and parent_id is not null")
    Page<Customer> getChildrenLikeName(String name, Pageable pageable);

    /**
     * Unpaged list of every top-level customer.
     */
    @Query(nativeQuery = true, value = "select * from customer where parent_id is null")
    List<Customer> findParent();

    /**
     * Derived finder, returning an empty list when no customer has that nature.
     */
    List<Customer> findAllByNatureId(Long natureId);
}
