/*
 * Button lookups by code and paged prefix searches on code and name, optionally limited to one
 * menu.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Button;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * It extends JpaRepository directly, so unlike BaseRepository it has no JpaSpecificationExecutor
 * methods.
 */
public interface ButtonRepository extends JpaRepository<Button, Long> {

    Button findByCode(String code);

    /**
     * Both code and name are prefix matches across every menu, and countQuery gives the page
     * total.
     */
    @Query(nativeQuery = true, value = "select * from button where code like ?1% and name like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from button where code like ?1% and name like ?2%")
    Page<Button> getLikeCodeAndName(String code, String name, Pageable pageable);

    /**
     * The overload adds an exact menu_id filter ahead of the two prefix parameters.
     */
    @Query(nativeQuery = true, value = "select * from button where menu_id = ?1 and code like ?2% and name like ?3% order by ?#{#pageable}",
            countQuery = "select count(*) from button where menu_id = ?1 and code like ?2% and name like ?3%")
    Page<Button> getLikeCodeAndName(Long menuId, String code, String name, Pageable pageable);
}
