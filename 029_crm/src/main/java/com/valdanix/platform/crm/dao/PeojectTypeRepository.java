/*
 * Project type tree queries: exact name lookups, a paged name-prefix search, root types (null
 * parent) and direct children of one type.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.ProjectType;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PeojectTypeRepository extends BaseRepository<ProjectType, Long> {

    /**
     * Single result: it throws if the same name exists under different parents.
     */
    @Query(nativeQuery = true, value = "select * from project_type where name = ?1")
    ProjectType findByName(String name);

    /**
     * In SQL, parent_id = null is never true, so a null parentId finds nothing. Root types can
     * only be found by name alone.
     */
    @Query(nativeQuery = true, value = "select * from project_type where name = ?1 and parent_id = ?2")
    ProjectType findByNameAndParentId(String name, Long parentId);

    /**
     * Prefix search over every level of the tree, with countQuery for the total.
     */
    @Query(nativeQuery = true, value = "select * from project_type where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from project_type where name like ?1%")
    Page<ProjectType> getLikeName(String name, Pageable pageable);

    /**
     * Root types are those whose parent_id is null.
     */
    @Query(nativeQuery = true, value = "select * from project_type where parent_id is null")
    List<ProjectType> findAllRoot();

    /**
     * Returns only direct children, one level down, not deeper descendants.
     */
    @Query(nativeQuery = true, value = "select * from project_type where parent_id = ?1")
    List<ProjectType> findChildren(Long id);
}
