package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote client of the DIS device type endpoints, pointed at the deviceType path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisDeviceTypeFeignClient", path = "/vortex/platform/dis/deviceType")
public interface IDisDeviceTypeFeignClient {

    /**
     * code, name and tenantId are optional filters. page (counting from 0) and rows are required
     * query parameters.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<DeviceTypeDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tenantId", required = false) String tenantId,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<DeviceTypeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                         @RequestParam(value = "name", required = false) String name,
                                         @RequestParam(value = "tenantId", required = false) String tenantId);

    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody DeviceTypeDto deviceTypeDto);

    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody DeviceTypeDto deviceTypeDto);

    @GetMapping("findById")
    RestResultDto<DeviceTypeDto> findById(@RequestParam("id") Long id);

    /**
     * The ids travel as a single raw string body, with the format left to the service.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required. A null tenantId or id is omitted from the request.
     */
    @GetMapping("isExist")
    RestResultDto<Boolean> isExist(@RequestParam(value = "tenantId", required = false) String tenantId,
                                   @RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

    /**
     * Device types that have a status with this judgment data.
     */
    @GetMapping("listByStatus")
    RestResultDto<List<DeviceTypeDto>> listByStatus(@RequestParam("statusJudgmentData") String statusJudgmentData);

    /**
     * The tag type codes are posted as a JSON array body.
     */
    @PostMapping("getDeviceTypeByTagType")
    RestResultDto<List<DeviceTypeDto>> getDeviceTypeByTagType(@RequestBody List<String> tagTypeCodes);

}
