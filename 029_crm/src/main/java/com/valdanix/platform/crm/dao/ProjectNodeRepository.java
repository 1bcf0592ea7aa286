/*
 * Project node lookup by exact name and a paged name-prefix search.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.ProjectNode;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ProjectNodeRepository extends BaseRepository<ProjectNode, Long> {

    /**
     * Derived query returning null when no node has the name.
     */
    ProjectNode findByName(String name);

    /**
     * Prefix match on name. Pageable supplies order and window, and countQuery the total.
     */
    @Query(nativeQuery = true, value = "select * from project_node where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from project_node where name like ?1%")
    Page<ProjectNode> getLikeName(String name, Pageable pageable);
}
