/*
 * Company lookup by code and a paged name-prefix search.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Company;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyRepository extends BaseRepository<Company, Long> {

    /**
     * Derived query that returns null when no company has the code.
     */
    Company findByCode(String code);

    /**
     * Prefix match on name. Pageable controls order and window, and countQuery gives the total.
     */
    @Query(nativeQuery = true, value = "select * from company where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from company where name like ?1%")
    Page<Company> getLikeName(String name, Pageable pageable);
}
