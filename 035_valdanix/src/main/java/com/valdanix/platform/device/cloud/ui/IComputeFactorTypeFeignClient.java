/*
 * Implements IComputeFactorTypeService by HTTP calls to device-cloud through an OpenFeign client
 * for compute factor types. Reads and the existence check go out as GET requests with their
 * filters in the query string. Save and update post the FactorTypeComputeDto as a JSON body with
 * tenantId in the query. Bulk delete posts the ids as repeated query parameters.
 * ComputeFactorTypeFallCallback is named as the fallback.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IComputeFactorTypeService;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 复合因子类型
 */
@FeignClient(name = "device-cloud", contextId = "IComputeFactorTypeFeignClient", fallback = ComputeFactorTypeFallCallback.class)
public interface IComputeFactorTypeFeignClient extends IComputeFactorTypeService {

    /**
     * This client pages with page and rows rather than pageNum and pageSize. The filters code,
     * name and deviceTypeId are optional and are dropped from the query when null.
     */
    @Override
    @GetMapping("/device/cloud/dis/factorTypeCompute/findPage")
    Result<BasePageResultDto<FactorTypeComputeDto>> findComputeFactorTypePage(@RequestParam("tenantId") String tenantId,
            @RequestParam(value = "code", required = false) String code, @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId, @RequestParam("page") Integer page,
            @RequestParam("rows") Integer rows);

    @Override
    @GetMapping("/device/cloud/dis/factorTypeCompute/findList")
    Result<List<FactorTypeComputeDto>> findComputeFactorTypeList(@RequestParam("tenantId") String tenantId,
            @RequestParam(value = "code", required = false) String code, @RequestParam(value = "name", required = false) String name, @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId);

    /**
     * Save wraps a Long in the Result, while update returns only a Boolean, and both send the
     * whole DTO as the body.
     */
    @Override
    @PostMapping("/device/cloud/dis/factorTypeCompute/save")
    Result<Long> saveComputeFactorType(@RequestParam("tenantId") String tenantId, @RequestBody FactorTypeComputeDto factorTypeCompute);

    @Override
    @PostMapping("/device/cloud/dis/factorTypeCompute/update")
    Result<Boolean> updateComputeFactorType(@RequestParam("tenantId") String tenantId, @RequestBody FactorTypeComputeDto factorTypeCompute);

    @Override
    @GetMapping("/device/cloud/dis/factorTypeCompute/findById")
    Result<FactorTypeComputeDto> findComputeFactorTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

    /**
     * Feign expands the Long[] into one ids parameter per element, so ids {3, 7} becomes
     * ids=3&ids=7. No body is sent even though this is a POST.
     */
    @Override
    @PostMapping("/device/cloud/dis/factorTypeCompute/deletes")
    Result<Boolean> deleteComputeFactorTypes(@RequestParam("tenantId") String tenantId, @RequestParam("ids") Long[] ids);

    /**
     * The code parameter is required, while deviceTypeId and id are optional and are sent only
     * when they are not null, so the same path serves checks with or without them.
     */
    @Override
    @GetMapping("/device/cloud/dis/factorTypeCompute/isExist")
    Result<Boolean> isComputeFactorTypeExist(@RequestParam("tenantId") String tenantId, @RequestParam("code") String code, @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId,
            @RequestParam(value = "id", required = false) Long id);
}
