package com.valdanix.cloud.ums.ui.service;

import com.valdanix.cloud.ums.dto.TenantDto;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client of the UMS tenant service (signed-in part): one tenant's details by its id; adding a
 * tenant.
 */
@FeignClient(name = "ums", contextId = "ITenantFeignClient")
public interface ITenantFeignClient {

    /**
     * The tenant's fields (id, tenantCode, tenantName, ...); data is null when no tenant has that id.
     */
    @GetMapping("/cloud/management/tenant/loadTenantDtl")
    RestResultDto<Map<String, Object>> loadTenantDtl(@RequestParam("id") String id);

    /**
     * Adds a tenant; data is true when added.
     */
    @PostMapping("/cloud/management/tenant/addBak")
    RestResultDto<Boolean> addBak(@RequestBody TenantDto tenant);
}
