package com.valdanix.cloud.ums.ui.service.rest.np;

import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * Feign client of the UMS tenant service's open (no sign-in) REST part: the list of all tenants.
 */
@FeignClient(name = "ums", contextId = "ITenantRestNpFeignClient")
public interface ITenantRestNpFeignClient {

    /**
     * Every tenant as a map of its fields (id, tenantCode, tenantName, ...).
     */
    @GetMapping("/cloud/management/rest/np/tenant/getAllTenant")
    RestResultDto<List<Map<String, String>>> getAllTenant();
}
