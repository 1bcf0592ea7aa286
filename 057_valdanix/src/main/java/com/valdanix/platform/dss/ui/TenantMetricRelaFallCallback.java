/*
 * Fallback for ITenantMetricRelaFeignClient: lookup and save both return the shared failure
 * result, so no relation id comes back and no relation is saved.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;

import org.springframework.stereotype.Component;

@Component
public class TenantMetricRelaFallCallback extends AbstractClientCallback implements ITenantMetricRelaFeignClient {
    @Override
    public Result<Long> findRelaByTenantId(String tenantId) {
        return callbackResult;
    }

    @Override
    public Result<Long> saveRela(TenantMetricRelaDto tenantMetricRelaDto) {
        return callbackResult;
    }
}
