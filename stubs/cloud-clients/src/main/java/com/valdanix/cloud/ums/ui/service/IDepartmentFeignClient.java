package com.valdanix.cloud.ums.ui.service;

import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client of the UMS department service: one page of a tenant's departments.
 */
@FeignClient(name = "ums", contextId = "IDepartmentFeignClient")
public interface IDepartmentFeignClient {

    /**
     * A page of the tenant's departments (filters and paging optional) as {total, rows}.
     */
    @GetMapping("/cloud/management/department/pageList")
    RestResultDto<Map<String, Object>> pageList(@RequestParam("tenantId") String tenantId,
                                                @RequestParam(value = "name", required = false) String name,
                                                @RequestParam(value = "code", required = false) String code,
                                                @RequestParam(value = "parentId", required = false) String parentId,
                                                @RequestParam(value = "page", required = false) Integer page,
                                                @RequestParam(value = "rows", required = false) Integer rows);
}
