/*
 * Declares the HTTP client for unit records on the device-cloud service. Spring Cloud OpenFeign
 * turns each IUnitService method into a GET or POST under /device/cloud/dis/unit. tenantId and the
 * filters are sent as query parameters and UnitDto as a JSON body. UnitFallCallback supplies the
 * results used on the fallback path.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IUnitService;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * This client shares the device-cloud service name with ITagFeignClient, so the separate contextId
 * is what lets Spring register both clients side by side.
 */
@FeignClient(name = "device-cloud", contextId = "IUnitFeignClient", fallback = UnitFallCallback.class)
public interface IUnitFeignClient extends IUnitService {

    /**
     * isStandard has three states. A true or false value is sent in the query, while null leaves
     * the parameter out, just like a null code or name.
     */
    @Override
    @GetMapping("/device/cloud/dis/unit/findPage")
    public Result<BasePageResultDto<UnitDto>> findUnitPage(@RequestParam("tenantId") String tenantId,
                                                           @RequestParam(value = "code", required = false) String code,
                                                           @RequestParam(value = "name", required = false) String name,
                                                           @RequestParam(value = "isStandard", required = false) Boolean isStandard,
                                                           @RequestParam("page") Integer page,
                                                           @RequestParam("rows") Integer rows);

    /**
     * This is the unpaged counterpart of findUnitPage, with the same optional filters, and it
     * returns the whole matching list.
     */
    @Override
    @GetMapping("/device/cloud/dis/unit/findList")
    public Result<List<UnitDto>> findUnitList(@RequestParam("tenantId") String tenantId,
                                              @RequestParam(value = "code", required = false) String code,
                                              @RequestParam(value = "name", required = false) String name,
                                              @RequestParam(value = "isStandard", required = false) Boolean isStandard);

    @Override
    @GetMapping("/device/cloud/dis/unit/findById")
    public Result<UnitDto> findUnitById(@RequestParam("tenantId") String tenantId,
                                        @RequestParam("id") Long id);

    @Override
    @PostMapping("/device/cloud/dis/unit/save")
    public Result<Long> saveUnit(@RequestParam("tenantId") String tenantId,
                                 @RequestBody UnitDto dto);

    @Override
    @PostMapping("/device/cloud/dis/unit/update")
    public Result<Boolean> updateUnit(@RequestParam("tenantId") String tenantId,
                                      @RequestBody UnitDto dto);

    /**
     * The ids go in the query string rather than the body, even though this is a POST, while
     * tenantId is still required.
     */
    @Override
    @PostMapping("/device/cloud/dis/unit/deletes")
    public Result<Boolean> deleteUnits(@RequestParam("tenantId") String tenantId,
                                       @RequestParam("ids") Long[] ids);
}
