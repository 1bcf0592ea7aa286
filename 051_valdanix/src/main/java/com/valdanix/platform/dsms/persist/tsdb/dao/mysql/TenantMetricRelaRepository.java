/*
 * Spring Data repository for TenantMetricRela entities with Long ids.
 */
package com.valdanix.platform.dsms.persist.tsdb.dao.mysql;

import com.valdanix.platform.dsms.persist.tsdb.model.TenantMetricRela;

import org.springframework.stereotype.Repository;

/**
 * 租户指标关系持久接口
 * 
 */
@Repository
public interface TenantMetricRelaRepository extends BaseRepository<TenantMetricRela, Long> {
	
	/**
	 * Derived query on the tenantId property; returns null if none match and fails if several do.
	 */
	TenantMetricRela findByTenantId(String userId);

}
