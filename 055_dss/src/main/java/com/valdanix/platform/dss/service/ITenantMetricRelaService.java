/*
 * Finds or saves a tenant's metric relation; both calls return a Long.
 */
package com.valdanix.platform.dss.service;

import com.valdanix.platform.dss.dto.TenantMetricRelaDto;

public interface ITenantMetricRelaService {
    Long findRelaByTenantId(String tenantId);

    Long saveRela(TenantMetricRelaDto tenantMetricRelaDto);
}
