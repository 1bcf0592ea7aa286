package com.valdanix.cloud.ums.ui.service;

import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client of the UMS tenant service (signed-in part): one tenant's details by its id.
 */
@FeignClient(name = "ums", contextId = "ITenantFeignClient")
public interface ITenantFeignClient {

    /**
     * The tenant's fields (id, tenantCode, tenantName, ...); data is null when no tenant has that id.
     */
    @GetMapping("/cloud/management/tenant/loadTenantDtl")
    RestResultDto<Map<String, Object>> loadTenantDtl(@RequestParam("id") String id);
}
