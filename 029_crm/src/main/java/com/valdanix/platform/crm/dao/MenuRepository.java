/*
 * Menu lookups by code and paged prefix searches on code and name, optionally under one parent.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.Menu;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * It extends JpaRepository directly, without the specification support of BaseRepository.
 */
public interface MenuRepository extends JpaRepository<Menu, Long> {

    Menu findByCode(String code);

    /**
     * Prefix match on code and name across all menus. countQuery gives the page total.
     */
    @Query(nativeQuery = true, value = "select * from menu where code like ?1% and name like ?2% order by ?#{#pageable}",
            countQuery = "select count(*) from menu where code like ?1% and name like ?2%")
    Page<Menu> getLikeCodeAndName(String code, String name, Pageable pageable);

    /**
     * The overload restricts to children of one parent_id, so top-level menus with a null parent
     * never match.
     */
    @Query(nativeQuery = true, value = "select * from menu where parent_id = ?1 and code like ?2% and name like ?3% order by ?#{#pageable}",
            countQuery = "select count(*) from menu where parent_id = ?1 and code like ?2% and name like ?3%")
    Page<Menu> getLikeCodeAndName(Long parentId, String code, String name, Pageable pageable);
}
