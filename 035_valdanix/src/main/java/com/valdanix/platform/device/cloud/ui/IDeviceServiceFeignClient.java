/*
 * Reaches device types, devices and factor types on the device-cloud service through an OpenFeign
 * client. Unlike the other clients in this package, it extends no service interface, so its method
 * signatures are defined only here and carry no @Override. Each of the three groups follows the
 * same pattern: findPage with page and rows, findList with optional filters, findById, save and
 * update posting a JSON body, and deletes posting the ids as repeated query parameters. The device
 * group adds summary, children, factor and tag lookups. Every request carries tenantId as a query
 * parameter.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * This interface extends nothing else, so DeviceServiceFallCallback has to implement
 * IDeviceServiceFeignClient itself for Feign to accept it as the fallback.
 */
@FeignClient(name = "device-cloud", contextId = "IDeviceServiceFeignClient", fallback = DeviceServiceFallCallback.class)
public interface IDeviceServiceFeignClient {

    /**
     * The code and name filters are optional and are omitted when null, while page and rows are
     * required. The result wraps the records in BasePageResultDto.
     */
    @GetMapping("/device/cloud/dis/deviceType/findPage")
    Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                                @RequestParam(value = "name", required = false) String name, @RequestParam("page") Integer page,
                                                                @RequestParam("rows") Integer rows);

    @GetMapping("/device/cloud/dis/deviceType/findList")
    Result<List<DeviceTypeDto>> findDeviceTypeList(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                   @RequestParam(value = "name", required = false) String name);

    @GetMapping("/device/cloud/dis/deviceType/findById")
    Result<DeviceTypeDto> findDeviceTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

    /**
     * Save returns a Long and update a Boolean inside Result, and both send the DeviceTypeDto as
     * the JSON body.
     */
    @PostMapping("/device/cloud/dis/deviceType/save")
    Result<Long> saveDeviceType(@RequestParam("tenantId") String tenantId, @RequestBody DeviceTypeDto deviceTypeDto);

    @PostMapping("/device/cloud/dis/deviceType/update")
    Result<Boolean> updateDeviceType(@RequestParam("tenantId") String tenantId, @RequestBody DeviceTypeDto deviceTypeDto);

    /**
     * The ids array becomes repeated ids query entries on a POST with no body, so {1, 2} is sent
     * as ids=1&ids=2.
     */
    @PostMapping("/device/cloud/dis/deviceType/deletes")
    Result<Boolean> deleteDeviceTypes(@RequestParam("tenantId") String tenantId, @RequestParam("ids") Long[] ids);

    /**
     * Besides code and name, device paging accepts two optional Long filters, deviceTypeId and
     * parentId, each dropped from the query when null.
     */
    @GetMapping("/device/cloud/dis/device/findPage")
    Result<BasePageResultDto<DeviceDto>> findDevicePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                        @RequestParam(value = "name", required = false) String name, @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId,
                                                        @RequestParam(value = "parentId", required = false) Long parentId, @RequestParam("page") Integer page, @RequestParam("rows") Integer rows);

    @GetMapping("/device/cloud/dis/device/findList")
    Result<List<DeviceDto>> findDeviceList(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                           @RequestParam(value = "name", required = false) String name, @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId);

    @GetMapping("/device/cloud/dis/device/findById")
    Result<DeviceDto> findDeviceById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

    /**
     * Unlike the other paged calls here, this one names its paging parameters pageNumber and
     * pageSize and returns a plain list rather than BasePageResultDto. deviceTypeCode is optional.
     */
    @GetMapping("/device/cloud/dis/device/findSummaryPage")
    Result<List<DeviceSummaryDto>> findSummaryPage(@RequestParam("tenantId") String tenantId,
            @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode, @RequestParam("pageNumber") Integer pageNumber,
            @RequestParam("pageSize") Integer pageSize);

    /**
     * parentId is required here, whereas it is an optional filter in findDevicePage.
     */
    @GetMapping("/device/cloud/dis/device/findChildren")
    Result<List<IdNameDto>> findChildren(@RequestParam("tenantId") String tenantId, @RequestParam("parentId") Long parentId);

    /**
     * Looks a device up by its code instead of its id and returns a DeviceDssDto.
     */
    @GetMapping("/device/cloud/dis/device/getFactorsByDeviceCode")
    Result<DeviceDssDto> getFactorsByDeviceCode(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode);

    @PostMapping("/device/cloud/dis/device/save")
    Result<Long> saveDevice(@RequestParam("tenantId") String tenantId, @RequestBody DeviceDto deviceDto);

    @PostMapping("/device/cloud/dis/device/update")
    Result<Boolean> updateDevice(@RequestParam("tenantId") String tenantId, @RequestBody DeviceDto deviceDto);

    @PostMapping("/device/cloud/dis/device/deletes")
    Result<Boolean> deleteDevices(@RequestParam("tenantId") String tenantId, @RequestParam("ids") Long[] ids);

    /**
     * Returns a plain String payload for the given deviceCode, and this signature does not fix its
     * format.
     */
    @GetMapping("/device/cloud/dis/device/getDeviceTagFactor")
    Result<String> getDeviceTagFactor(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode);

    /**
     * Factor type paging adds three optional string filters, summaryMode, valueType and dataType,
     * each dropped from the query when null.
     */
    @GetMapping("/device/cloud/dis/factorType/findPage")
    Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                                @RequestParam(value = "name", required = false) String name, @RequestParam(value = "summaryMode", required = false) String summaryMode,
                                                                @RequestParam(value = "valueType", required = false) String valueType,
                                                                @RequestParam(value = "dataType", required = false) String dataType, @RequestParam("page") Integer page,
                                                                @RequestParam("rows") Integer rows);

    /**
     * Takes the same filters as findFactorTypePage but no paging, and returns a list.
     */
    @GetMapping("/device/cloud/dis/factorType/findList")
    Result<List<FactorTypeDto>> findFactorTypeList(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code,
                                                   @RequestParam(value = "name", required = false) String name, @RequestParam(value = "summaryMode", required = false) String summaryMode,
                                                   @RequestParam(value = "valueType", required = false) String valueType,
                                                   @RequestParam(value = "dataType", required = false) String dataType);

    @GetMapping("/device/cloud/dis/factorType/findById")
    Result<FactorTypeDto> findFactorTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

    @PostMapping("/device/cloud/dis/factorType/save")
    Result<Long> saveFactorType(@RequestParam("tenantId") String tenantId, @RequestBody FactorTypeDto factorTypeDto);

    @PostMapping("/device/cloud/dis/factorType/update")
    Result<Boolean> updateFactorType(@RequestParam("tenantId") String tenantId, @RequestBody FactorTypeDto factorTypeDto);

    /**
     * Deletes factor types using the same repeated ids encoding as deleteDeviceTypes and
     * deleteDevices.
     */
    @PostMapping("/device/cloud/dis/factorType/deletes")
    Result<Boolean> deleteFactorTypes(@RequestParam("tenantId") String tenantId, @RequestParam("ids") Long[] ids);
}
