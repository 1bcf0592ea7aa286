/*
 * Reads one role by its exact code, and pages through roles whose code and name both start with
 * given prefixes.
 */
package com.valdanix.platform.crm.dao.security;

import com.valdanix.platform.crm.model.security.Role;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface RoleRepository extends JpaRepository<Role, Long> {

    Role findByCode(String code);

    /**
     * Each argument is matched as a prefix, so code "RO" finds "ROLE_ADMIN"; the count query
     * repeats the same filter to size the page.
     */
    @Query(value = "select * from role where code like ?1% and name like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from role where code like ?1% and name like ?2%",
            nativeQuery = true)
    Page<Role> getLikeCodeAndName(String code, String name, Pageable pageable);

}
