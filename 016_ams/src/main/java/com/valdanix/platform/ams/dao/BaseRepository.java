/*
 * Joins JpaRepository CRUD and paging with JpaSpecificationExecutor criteria queries.
 * @NoRepositoryBean stops Spring Data from making an instance of this base interface itself.
 */
package com.valdanix.platform.ams.dao;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T>{

}
