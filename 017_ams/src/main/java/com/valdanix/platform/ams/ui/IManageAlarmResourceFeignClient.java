/*
 * Declares a Feign client for the "ams" service that re-declares the IManageAlarmResource
 * operations as HTTP calls under /ams/alarmResource, so a caller of the interface sends requests
 * over the network. Calls that fail go to ManageAlarmResourceFallCallback, named in the fallback
 * attribute, which answers each method with the same failure Result.
 */
package com.valdanix.platform.ams.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.service.IManageAlarmResource;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * contextId keeps this client's bean apart from the other clients that also target the "ams"
 * service name.
 */
@FeignClient(name = "ams", contextId = "IManageAlarmResourceFeignClient", fallback = ManageAlarmResourceFallCallback.class)
public interface IManageAlarmResourceFeignClient extends IManageAlarmResource {

    @PostMapping("/ams/alarmResource/addAlarmResource")
    public Result<?> addAlarmResource(@RequestBody AlarmResourceDto alarmResource);

    /**
     * Deletion is a GET with the id as a query parameter, so id 7 becomes ?id=7 on this path.
     */
    @GetMapping("/ams/alarmResource/deleteAlarmResourceById")
    public Result<String> deleteAlarmResource(@RequestParam("id") Long id);

    @GetMapping("/ams/alarmResource/findAlarmResourceById")
    public Result<AlarmResourceDto> findAlarmResource(@RequestParam("id") Long id);

    /**
     * This overloads the by-id lookup and instead sends tenantId, deviceType and deviceCode as
     * three named query parameters.
     */
    @GetMapping("/ams/alarmResource/findAlarmResource")
    public Result<AlarmResourceDto> findAlarmResource(@RequestParam("tenantId") String tenantId, @RequestParam("deviceType") String deviceType, @RequestParam("deviceCode") String deviceCode);

    @GetMapping("/ams/alarmResource/findAllAlarmResource")
    public Result<List<AlarmResourceDto>> findAllAlarmResource(@RequestParam("tenantId") String tenantId);

    /**
     * Paging values pass through unchanged with the tenant, for example
     * tenantId=t1&pageNum=2&pageSize=10.
     */
    @GetMapping("/ams/alarmResource/findAlarmResourcePage")
    public Result<AlarmResourcesDto> findAlarmResourcePage(@RequestParam("tenantId") String tenantId, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize);

}
