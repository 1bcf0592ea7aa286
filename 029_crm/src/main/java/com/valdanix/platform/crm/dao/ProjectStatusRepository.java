/*
 * Project status lookup by exact name and a paged name-prefix search.
 */
package com.valdanix.platform.crm.dao;

import com.valdanix.platform.crm.model.ProjectStatus;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ProjectStatusRepository extends BaseRepository<ProjectStatus, Long> {

    /**
     * Returns null when absent and throws if duplicate names exist.
     */
    ProjectStatus findByName(String name);

    /**
     * Prefix match on name. countQuery counts the same rows for the Page total.
     */
    @Query(nativeQuery = true, value = "select * from project_status where name like ?1% order by ?#{#pageable}", countQuery = "select count(*) from project_status where name like ?1%")
    Page<ProjectStatus> getLikeName(String name, Pageable pageable);
}
