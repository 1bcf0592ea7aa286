/*
 * JPA repository for AlarmResourceModel keyed by Long, with every query coming from
 * BaseRepository.
 */
package com.valdanix.platform.ams.dao;

import com.valdanix.platform.ams.model.AlarmResourceModel;

import org.springframework.stereotype.Repository;

@Repository
public interface AlarmResourceRepository extends BaseRepository<AlarmResourceModel, Long> {

}
