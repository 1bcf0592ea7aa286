/*
 * Spring Data repository for TenantMetricRela rows with Long ids, with a derived lookup by tenant
 * id.
 */
package com.valdanix.platform.dss.dao.mysql;

import com.valdanix.platform.dss.model.TenantMetricRela;

import org.springframework.stereotype.Repository;

@Repository
public interface TenantMetricRelaRepository extends BaseRepository<TenantMetricRela,Long>{
	
	public TenantMetricRela findByTenantId(String tenantId);

}
