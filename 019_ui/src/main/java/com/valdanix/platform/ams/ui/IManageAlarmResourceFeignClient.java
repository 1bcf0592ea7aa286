/*
 * Declares the remote calls for alarm resources that go to the service registered as ams. Spring
 * Cloud OpenFeign builds a proxy that turns each method of the inherited service interface into an
 * HTTP request on the path given. Adding sends the resource as a JSON body in a POST. Every other
 * call, deletion included, is a GET that carries its arguments as query parameters.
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
 * The contextId keeps this client's Feign context apart from the other clients that share the name
 * ams. The fallback attribute names the class whose methods answer a failed call when Feign's
 * Hystrix support is on.
 */
@FeignClient(name = "ams", contextId = "manageAlarmResourceFeignClient", fallback = ManageAlarmResourceFallCallback.class)
public interface IManageAlarmResourceFeignClient extends IManageAlarmResource {

    @PostMapping(value = "/ams/alarmResource/addAlarmResource")
    @Override
    Result<?> addAlarmResource(@RequestBody AlarmResourceDto alarmResourceDto);

    /**
     * Deletion is sent as a GET, so the id travels in the query string, for example ?id=42.
     */
    @GetMapping(value = "/ams/alarmResource/deleteAlarmResourceById")
    @Override
    Result<String> deleteAlarmResource(@RequestParam("id") Long id);

    @GetMapping(value = "/ams/alarmResource/findAlarmResourceById")
    @Override
    Result<AlarmResourceDto> findAlarmResource(@RequestParam("id") Long id);

    /**
     * Overload of the by-id lookup that finds one resource by tenant, device type and device code
     * instead. The three parameter names must match the ones the ams endpoint reads.
     */
    @GetMapping(value = "/ams/alarmResource/findAlarmResource")
    @Override
    Result<AlarmResourceDto> findAlarmResource(@RequestParam("tenantId") String tenantId,
                                               @RequestParam("deviceType") String deviceType,
                                               @RequestParam("deviceCode") String deviceCode);

    @GetMapping(value = "/ams/alarmResource/findAllAlarmResource")
    @Override
    Result<List<AlarmResourceDto>> findAllAlarmResource(@RequestParam("tenantId") String tenantId);

    /**
     * Page number and page size are passed through unchanged, so whether pages count from 0 or 1
     * is decided by the ams endpoint.
     */
    @GetMapping(value = "/ams/alarmResource/findAlarmResourcePage")
    @Override
    Result<AlarmResourcesDto> findAlarmResourcePage(@RequestParam("tenantId") String tenantId,
                                                    @RequestParam("pageNum") Integer pageNum,
                                                    @RequestParam("pageSize") Integer pageSize);
}
