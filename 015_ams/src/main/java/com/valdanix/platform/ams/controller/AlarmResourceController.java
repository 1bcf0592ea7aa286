/*
 * Exposes HTTP endpoints under /ams/alarmResource to add, delete, fetch and page alarm resources.
 * Each handler binds the JSON body or query parameters and passes them unchanged to the injected
 * IManageAlarmResource, then returns that service's Result as the response body. No validation or
 * conversion happens here, so rules on ids, tenants and paging belong to the service. Exceptions
 * thrown on the way out are turned into failed Results by the controller advice in this package.
 */
package com.valdanix.platform.ams.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.service.IManageAlarmResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 告警资源相关请求控制器
 */
@RequestMapping("/ams/alarmResource")
@RestController
public class AlarmResourceController {

    /**
     * Spring injects the service bean here, and every endpoint below delegates to it.
     */
    @Autowired
    private IManageAlarmResource manageAlarmResource;

    /**
     * 新增告警资源
     * @param alarmResource 待新增的告警资源信息
     * @return Result<?>
     */
    @RequestMapping(value = "/addAlarmResource", method = RequestMethod.POST)
    public Result<?> addAlarmResource(@RequestBody AlarmResourceDto alarmResource){
        // @RequestBody is required by default, so a missing or unreadable JSON body fails before
        // this call and reaches the catch-all handler in ControllerInterceptor as a SERVER_ERROR
        // Result.
        return manageAlarmResource.addAlarmResource(alarmResource);
    }

    /**
     * 根据id 删除告警资源
     * @param id 告警资源id
     * @return Result<String>
     */
    @RequestMapping(value = "/deleteAlarmResourceById", method = RequestMethod.GET)
    public Result<String> deleteAlarmResource(@RequestParam(value = "id") Long id){
        // Deletion is mapped to GET. The id parameter is required, so a request without it fails
        // binding and never calls the service.
        return manageAlarmResource.deleteAlarmResource(id);
    }

    /**
     * 根据id 获取告警资源
     * @param id 告警资源id
     * @return Result<AlarmResourceDto>
     */
    @RequestMapping(value = "/findAlarmResourceById", method = RequestMethod.GET)
    public Result<AlarmResourceDto> findAlarmResource(@RequestParam(value = "id") Long id){
        // This overloads the three-argument lookup below. Spring tells the two apart by path
        // (findAlarmResourceById versus findAlarmResource), not by their parameters.
        return manageAlarmResource.findAlarmResource(id);
    }

    /**
     * 根据设备类型和设备CODE 获取告警资源
     * @param tenantId 企业id
     * @param deviceType 设备类型
     * @param deviceCode 设备CODE
     * @return Result<AlarmResourceDto>
     */
    @RequestMapping(value = "/findAlarmResource", method = RequestMethod.GET)
    public Result<AlarmResourceDto> findAlarmResource(@RequestParam("tenantId") String tenantId,
                                                      @RequestParam("deviceType") String deviceType,
                                                      @RequestParam("deviceCode") String deviceCode){
        // All three parameters are required. A resource is located by tenant, device type and
        // device code together.
        return manageAlarmResource.findAlarmResource(tenantId, deviceType, deviceCode);
    }

    /**
     * 根据企业id 获取所有告警资源
     * @param tenantId 企业id
     * @return Result<List<AlarmResourceDto>>
     */
    @RequestMapping(value = "/findAllAlarmResource", method = RequestMethod.GET)
    public Result<List<AlarmResourceDto>> findAllAlarmResource(@RequestParam("tenantId") String tenantId){
        // The tenant is the only filter, so the size of the returned list depends entirely on what
        // the service loads for that tenant.
        return manageAlarmResource.findAllAlarmResource(tenantId);
    }

    /**
     * 告警资源列表分页显示
     * @param tenantId 企业id
     * @param pageNum 页码
     * @param pageSize 每页数
     * @return Result<AlarmResourcesDto>
     */
    @RequestMapping(value = "/findAlarmResourcePage", method = RequestMethod.GET)
    public Result<AlarmResourcesDto> findAlarmResourcePage(@RequestParam(value = "tenantId") String tenantId,
                                                       @RequestParam(value = "pageNum") Integer pageNum,
                                                       @RequestParam(value = "pageSize") Integer pageSize) {
        // pageNum and pageSize are passed through unchecked. Whether pages start at 0 or 1, and
        // how zero or negative sizes are handled, is decided by the service.
        return manageAlarmResource.findAlarmResourcePage(tenantId, pageNum, pageSize);
    }

}
