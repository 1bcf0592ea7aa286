package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote client of the DIS factor endpoints, pointed at the factor path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisFactorFeignClient", path = "/vortex/platform/dis/factor")
public interface IDisFactorFeignClient {

    /**
     * All eight filters are optional. Any null value is simply not sent, so an all-null call
     * carries no query parameters. unitIds is matched with LIKE, valueType exactly.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<FactorDto>> findList(@RequestParam(value = "code", required = false) String code,
                                     @RequestParam(value = "name", required = false) String name,
                                     @RequestParam(value = "isCompute", required = false)Boolean isCompute,
                                     @RequestParam(value = "computeId", required = false)Long computeId,
                                     @RequestParam(value = "factorTypeId", required = false)Long factorTypeId,
                                     @RequestParam(value = "deviceId", required = false)Long deviceId,
                                     @RequestParam(value = "unitIds", required = false)String unitIds,
                                     @RequestParam(value = "valueType", required = false)String valueType);

    /**
     * Summary mode of the device's factor; both codes are required.
     */
    @GetMapping("getSummaryMode")
    @ApiOperation("根据设备code和因子code获取因子的汇总方式")
    public RestResultDto<String> getSummaryMode(@RequestParam("deviceCode")String deviceCode,
                                                @RequestParam("factorCode")String factorCode);

    /**
     * deviceCode and factorCode are both required. The result is a single string.
     */
    @GetMapping("getFactorDataType")
    @ApiOperation("根据设备code和因子code获取因子的数值类型")
    public RestResultDto<String> getFactorDataType(@RequestParam("deviceCode")String deviceCode,
                                            @RequestParam("factorCode")String factorCode);

    /**
     * Takes the device code and the factor's raw code, both required, and returns one string.
     */
    @GetMapping("getFactorCode")
    @ApiOperation("根据指定设备因子的原生编码查找因子编码")
    public RestResultDto<String> getFactorCode(@RequestParam("deviceCode")String deviceCode,
                                        @RequestParam("factorRawCode")String factorRawCode);
}
