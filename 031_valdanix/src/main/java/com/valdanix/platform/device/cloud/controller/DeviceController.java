/*
 * Exposes device-type, device and factor-type management as HTTP endpoints under
 * /device/cloud/dis. Each handler binds query parameters and JSON bodies and hands them straight
 * to the injected IDeviceService. No handler checks or changes its inputs or the returned Result,
 * so whatever Result the service builds, success or error, goes back to the caller as is. Every
 * endpoint requires a tenantId, which is always forwarded as the first service argument. Reads use
 * GET with query parameters, while saves, updates and batch deletes use POST.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceService;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/cloud/dis")
@Api(tags = "设备信息相关接口")
public class DeviceController {

    /**
     * Field-injected service that receives every call; the controller holds no other state, so
     * handlers do not depend on each other or on call order.
     */
    @Autowired
    private IDeviceService deviceService;

    /**
     * 设备类型
     **/
    @GetMapping("/deviceType/findPage")
    @ApiOperation("分页查询设备类型")
    public Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                                       @RequestParam(value = "name", required = false) String name,
                                                                       @RequestParam("page") Integer page,
                                                                       @RequestParam("rows") Integer rows) {
        // Example: GET /device/cloud/dis/deviceType/findPage?tenantId=t1&page=1&rows=20 forwards
        // ("t1", null, null, 1, 20). Optional code and name arrive as null when absent, while a
        // missing tenantId, page or rows is rejected by Spring with a 400 before this line runs.
        return deviceService.findDeviceTypePage(tenantId, code, name, page, rows);
    }

    @GetMapping("/deviceType/findList")
    @ApiOperation("查询设备类型列表")
    public Result<List<DeviceTypeDto>> findDeviceTypeList(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                          @RequestParam(value = "name", required = false) String name) {
        // Same filters as the paged query but without page or rows, so the list is not
        // size-limited at this layer.
        return deviceService.findDeviceTypeList(tenantId, code, name);
    }

    @GetMapping("/deviceType/findById")
    @ApiOperation("根据id查询设备类型")
    public Result<DeviceTypeDto> findDeviceTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id) {
        // id must parse as a Long; a non-numeric id fails parameter conversion and the service is
        // never called.
        return deviceService.findDeviceTypeById(tenantId, id);
    }

    @PostMapping("/deviceType/save")
    @ApiOperation("新增设备类型")
    public Result<Long> saveDeviceType(@RequestParam("tenantId") String tenantId,
                                       @RequestBody DeviceTypeDto dto) {
        // The DeviceTypeDto is read from the JSON request body, which is required by default, so
        // an empty body is rejected before this call; the Long in the result comes from the
        // service.
        return deviceService.saveDeviceType(tenantId, dto);
    }

    @PostMapping("/deviceType/update")
    @ApiOperation("修改设备类型")
    public Result<Boolean> updateDeviceType(@RequestParam("tenantId") String tenantId,
                                            @RequestBody DeviceTypeDto dto) {
        // No separate id parameter is taken, so the service must find the record to change from
        // the DTO contents.
        return deviceService.updateDeviceType(tenantId, dto);
    }

    @PostMapping("/deviceType/deletes")
    @ApiOperation("批量删除设备类型")
    public Result<Boolean> deleteDeviceTypes(@RequestParam("tenantId") String tenantId,
                                             @RequestParam("ids") Long[] ids) {
        // Spring binds ids from repeated or comma-separated parameters: ids=3,7 and ids=3&ids=7
        // both give {3, 7}. If any element is not a number, conversion fails and the service is
        // not called.
        return deviceService.deleteDeviceTypes(tenantId, ids);
    }

    /**
     * 设备
     **/

    @GetMapping("/device/findPage")
    @ApiOperation("分页查询设备信息")
    public Result<BasePageResultDto<DeviceDto>> findDevicePage(@RequestParam("tenantId") String tenantId,
                                                               @RequestParam(value = "code", required = false) String code,
                                                               @RequestParam(value = "name", required = false) String name,
                                                               @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId,
                                                               @RequestParam(value = "parentId", required = false) Long parentId,
                                                               @RequestParam("page") Integer page,
                                                               @RequestParam("rows") Integer rows) {
        // Adds optional deviceTypeId and parentId filters to the page query; both are Long, so a
        // non-numeric value is rejected with a 400 rather than ignored.
        return deviceService.findDevicePage(tenantId, code, name, deviceTypeId, parentId, page, rows);
    }

    @GetMapping("/device/findList")
    @ApiOperation("列表查询设备信息")
    public Result<List<DeviceDto>> findDeviceList(@RequestParam("tenantId") String tenantId,
                                                  @RequestParam(value = "code", required = false) String code,
                                                  @RequestParam(value = "name", required = false) String name,
                                                  @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId) {
        // Unlike findDevicePage, this list query has no parentId filter; children of one device
        // are fetched through findChildren.
        return deviceService.findDeviceList(tenantId, code, name, deviceTypeId);
    }


    @GetMapping("/device/findById")
    @ApiOperation("根据id查询设备信息")
    public Result<DeviceDto> findDeviceById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id) {
        return deviceService.findDeviceById(tenantId, id);
    }

    @GetMapping("/device/findSummaryPage")
    @ApiOperation("获取汇总统计的设备分页信息")
    public Result<List<DeviceSummaryDto>> findSummaryPage(@RequestParam("tenantId") String tenantId,
                                                          @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                          @RequestParam("pageNumber") Integer pageNumber,
                                                          @RequestParam("pageSize") Integer pageSize) {
        // Paging here is named pageNumber/pageSize rather than page/rows, and the result is a
        // plain List of DeviceSummaryDto, not a BasePageResultDto wrapper.
        return deviceService.findSummaryPage(tenantId, deviceTypeCode, pageNumber, pageSize);
    }

    @GetMapping("/device/findChildren")
    @ApiOperation("查询设备的子设备")
    public Result<List<IdNameDto>> findChildren(@RequestParam("tenantId") String tenantId,
                                                @RequestParam("parentId") Long parentId) {
        // parentId is required here, unlike in findDevicePage, and children come back as IdNameDto
        // entries rather than full DeviceDto records.
        return deviceService.findChildren(tenantId, parentId);
    }
    @GetMapping("/device/getFactorsByDeviceCode")
    @ApiOperation("查询设备的因子")
    public Result<DeviceDssDto> getFactorsByDeviceCode(@RequestParam("tenantId") String tenantId,
                                                       @RequestParam("deviceCode") String deviceCode) {
        // Looks the device up by its code string rather than its numeric id.
        return deviceService.getFactorsByDeviceCode(tenantId,deviceCode);
    }


    @PostMapping("/device/save")
    @ApiOperation("新增设备")
    public Result<Long> saveDevice(@RequestParam("tenantId") String tenantId,
                                   @RequestBody DeviceDto dto) {
        // Same body handling as saveDeviceType: the JSON body is required and the new Long comes
        // from the service.
        return deviceService.saveDevice(tenantId, dto);
    }

    @PostMapping("/device/update")
    @ApiOperation("修改设备")
    public Result<Boolean> updateDevice(@RequestParam("tenantId") String tenantId,
                                        @RequestBody DeviceDto dto) {
        return deviceService.updateDevice(tenantId, dto);
    }

    @PostMapping("/device/deletes")
    @ApiOperation("批量删除设备")
    public Result<Boolean> deleteDevices(@RequestParam("tenantId") String tenantId,
                                         @RequestParam("ids") Long[] ids) {
        // Same ids binding as deleteDeviceTypes, applied to devices.
        return deviceService.deleteDevices(tenantId, ids);
    }

    @GetMapping("/device/getDeviceTagFactor")
    @ApiOperation("查找设备作为数据的tag的因子的编码")
    Result<String> getDeviceTagFactor(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode){
        // Keyed by device code like getFactorsByDeviceCode, but the payload is a single String
        // rather than a DTO.
        return deviceService.getDeviceTagFactor(tenantId,deviceCode);
    }

    /**
     * 因子
     **/
    @GetMapping("/factorType/findPage")
    @ApiOperation("分页查询因子类型")
    public Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                                       @RequestParam(value = "name", required = false) String name,
                                                                       @RequestParam(value = "summaryMode", required = false) String summaryMode,
                                                                       @RequestParam(value = "valueType", required = false) String valueType,
                                                                       @RequestParam(value = "dataType", required = false) String dataType,
                                                                       @RequestParam("page") Integer page,
                                                                       @RequestParam("rows") Integer rows) {
        // Factor types take three extra optional String filters: summaryMode, valueType and
        // dataType. They are forwarded in that order after code and name. All five are String, so
        // swapping two of them here would still compile but would filter on the wrong field.
        return deviceService.findFactorTypePage(tenantId, code, name, summaryMode, valueType, dataType, page, rows);
    }

    @GetMapping("/factorType/findList")
    @ApiOperation("查询因子类型列表")
    public Result<List<FactorTypeDto>> findFactorTypeList(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                          @RequestParam(value = "name", required = false) String name,
                                                          @RequestParam(value = "summaryMode", required = false) String summaryMode,
                                                          @RequestParam(value = "valueType", required = false) String valueType,
                                                          @RequestParam(value = "dataType", required = false) String dataType) {
        // Same five optional filters as findFactorTypePage, without paging.
        return deviceService.findFactorTypeList(tenantId, code, name, summaryMode, valueType, dataType);
    }

    @GetMapping("/factorType/findById")
    @ApiOperation("根据id查询因子类型")
    public Result<FactorTypeDto> findFactorTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id) {
        return deviceService.findFactorTypeById(tenantId, id);
    }

    @PostMapping("/factorType/save")
    @ApiOperation("新增因子类型")
    public Result<Long> saveFactorType(@RequestParam("tenantId") String tenantId,
                                       @RequestBody FactorTypeDto dto) {
        return deviceService.saveFactorType(tenantId, dto);
    }

    @PostMapping("/factorType/update")
    @ApiOperation("修改因子类型")
    public Result<Boolean> updateFactorType(@RequestParam("tenantId") String tenantId,
                                            @RequestBody FactorTypeDto dto) {
        return deviceService.updateFactorType(tenantId, dto);
    }

    @PostMapping("/factorType/deletes")
    @ApiOperation("批量删除因子类型")
    public Result<Boolean> deleteFactorTypes(@RequestParam("tenantId") String tenantId,
                                             @RequestParam("ids") Long[] ids) {
        // Same ids binding as deleteDeviceTypes, applied to factor types.
        return deviceService.deleteFactorTypes(tenantId, ids);
    }
}
