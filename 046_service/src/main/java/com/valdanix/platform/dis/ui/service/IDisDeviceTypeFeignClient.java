package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.IDeviceTypeService;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of IDeviceTypeService, pointed at the deviceType path of the dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/deviceType")
public interface IDisDeviceTypeFeignClient extends IDeviceTypeService {

    /**
     * code and name are optional filters. pageNum and pageSize are required query parameters.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<DeviceTypeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                         @RequestParam(value = "name", required = false) String name);

    @PostMapping("save")
    Result<Long> save(@RequestBody DeviceTypeDto deviceTypeDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody DeviceTypeDto deviceTypeDto);

    @GetMapping("findById")
    Result<DeviceTypeDto> findById(@RequestParam("id") Long id);

    /**
     * The ids travel as a single raw string body, with the format left to the service.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required. A null id is omitted from the request.
     */
    @GetMapping("isExist")
    Result<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

}
