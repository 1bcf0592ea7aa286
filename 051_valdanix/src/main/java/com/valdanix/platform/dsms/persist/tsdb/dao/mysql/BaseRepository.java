/*
 * Generic base repository giving entities JPA CRUD, paging and Specification-based criteria
 * queries.
 */
package com.valdanix.platform.dsms.persist.tsdb.dao.mysql;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Stops Spring Data instantiating this generic interface itself; only its subinterfaces get beans.
 */
@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> extends JpaRepository<T, ID> ,JpaSpecificationExecutor<T>{


}
