/*
 * Customer nature lookup by exact name and a paged name-prefix search.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.CustomerNature;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerNatureRepository extends BaseRepository<CustomerNature, Long> {

    /**
     * Returns null when absent and throws if two natures share the name.
     */
    CustomerNature findByName(String name);

    /**
     * Prefix match. countQuery gives the total for the Page.
     */
    @Query(nativeQuery = true, value = "select * from customer_nature where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from customer_nature where name like ?1%")
    Page<CustomerNature> getLikeName(String name, Pageable pageable);
}
