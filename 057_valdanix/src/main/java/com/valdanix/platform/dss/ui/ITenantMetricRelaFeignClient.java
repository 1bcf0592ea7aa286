/*
 * Declares calls to the dss service that look up a tenant's metric relation by tenant id and save
 * one from a DTO, both returning a Long in the Result; TenantMetricRelaFallCallback answers failed
 * calls.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;
import com.valdanix.platform.dss.service.ITenantMetricRela;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "dss", contextId = "ITenantMetricRelaFeignClient", fallback = TenantMetricRelaFallCallback.class)
public interface ITenantMetricRelaFeignClient extends ITenantMetricRela {

    @GetMapping(value = "/dss/tenantMetricRela/findRelaByTenantId")
    Result<Long> findRelaByTenantId(@RequestParam(value = "tenantId") String tenantId);

    /**
     * The DTO is sent as the request body of a POST, unlike the lookup's query parameter.
     */
    @PostMapping(value = "/dss/tenantMetricRela/saveRela")
    Result<Long> saveRela(@RequestBody TenantMetricRelaDto tenantMetricRelaDto);
}
