/*
 * Declares a Spring Cloud OpenFeign client that sends device-status queries and edits to the
 * remote service registered as "dis". Each method maps to one HTTP endpoint under
 * vortex/platform/dis/deviceStatus. Each method returns the remote payload wrapped in
 * RestResultDto, so callers must unwrap it.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.DeviceStatusDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId keeps this client's bean separate from the other Feign client in this package,
 * which uses the same service name.
 */
@FeignClient(name = "dis", contextId = "IDisDeviceStatusFeignClient")
public interface IDisDeviceStatusFeignClient {
    /**
     * The page and rows parameters are primitive ints, so callers must always supply them; the
     * four filter values are passed through as query parameters.
     */
    @GetMapping(value="vortex/platform/dis/deviceStatus/findPage")
    RestResultDto<BasePageResultDto<DeviceStatusDto>> findPage(@RequestParam(value = "code")String code
            ,@RequestParam(value = "name")String name
            ,@RequestParam(value = "judgmentData")String judgmentData
            ,@RequestParam(value = "deviceTypeId")Long deviceTypeId
            , @RequestParam(value = "page")int page
            , @RequestParam(value = "rows")int rows) ;


    @GetMapping(value="vortex/platform/dis/deviceStatus/findList")
     RestResultDto<List<DeviceStatusDto>> findList(@RequestParam(value = "code")String code
            ,@RequestParam(value = "name")String name
            ,@RequestParam(value = "judgmentData")String judgmentData
            ,@RequestParam(value = "deviceTypeId")Long deviceTypeId);


    @PostMapping(value="vortex/platform/dis/deviceStatus/save")
    RestResultDto<Long> save(@RequestBody DeviceStatusDto dto);


    @PostMapping(value="vortex/platform/dis/deviceStatus/update")
    RestResultDto<Boolean> update(@RequestBody DeviceStatusDto dto);


    @GetMapping(value="vortex/platform/dis/deviceStatus/findById")
    RestResultDto<DeviceStatusDto> findById(@RequestParam(value = "id") Long id) ;


    /**
     * All ids go as one raw string in the request body rather than as a list. The remote endpoint
     * decides how that string is split.
     */
    @PostMapping(value="vortex/platform/dis/deviceStatus/deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);


    @GetMapping(value="vortex/platform/dis/deviceStatus/isExist")
    RestResultDto<Boolean> isExist(@RequestParam(value = "code") String code
            , @RequestParam(value = "deviceTypeId") Long deviceTypeId
            , @RequestParam(value = "id") Long id);

}
