/*
 * Shared base interface for Spring Data JPA repositories, adding specification queries to CRUD and
 * paging; @NoRepositoryBean keeps Spring from creating it directly.
 */
package com.valdanix.platform.dss.dao.mysql;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {
}
