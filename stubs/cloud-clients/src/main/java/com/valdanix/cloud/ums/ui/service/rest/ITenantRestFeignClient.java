package com.valdanix.cloud.ums.ui.service.rest;

import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client of the UMS tenant service's REST part: one tenant looked up by its code.
 */
@FeignClient(name = "ums", contextId = "ITenantRestFeignClient")
public interface ITenantRestFeignClient {

    /**
     * The tenant's fields (id, tenantCode, tenantName, ...) for a JSON body {"tenantCode": CODE};
     * data is null when no tenant has that code.
     */
    @PostMapping(value = "/cloud/management/rest/tenant/getTenantByCode", consumes = "application/json")
    RestResultDto<Map<String, Object>> getTenantByCode(@RequestBody String json);
}
