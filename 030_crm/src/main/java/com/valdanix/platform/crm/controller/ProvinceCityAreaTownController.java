/*
 * Serves a region lookup chain under /provinceCityAreaTown. A client lists provinces, uses a
 * chosen province code to list cities, then uses a city code for areas and an area code for towns.
 * Each handler passes its single code straight to ProvinceCityAreaTownService and returns that
 * result. No parameter is checked here and none of the handlers carries an AccessMethod code.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ProvinceCityAreaTownDto;
import com.valdanix.platform.crm.service.ProvinceCityAreaTownService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/provinceCityAreaTown")
@RestController
@Api(description = "省市区镇关联数据管理接口")
public class ProvinceCityAreaTownController {

    @Autowired
    private ProvinceCityAreaTownService provinceCityAreaTownService;

    @ApiOperation(value = "获取所有省")
    @RequestMapping(value = "/getAllProvinces", method = RequestMethod.GET)
    public Result<List<ProvinceCityAreaTownDto.ProvinceDto>> getAllProvinces() {
        // Entry point of the chain; it takes no input.
        return provinceCityAreaTownService.getAllProvinces();
    }

    @ApiOperation(value = "根据省获取所有市")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "provinceCode", value = "省编码")})
    @RequestMapping(value = "/getAllCitiesByProvince", method = RequestMethod.GET)
    public Result<List<ProvinceCityAreaTownDto.CityDto>> getAllCitiesByProvince(String provinceCode) {
        // provinceCode has no @RequestParam, so Spring binds it from the request parameter of the
        // same name and does not require it. When that parameter is absent the value is null and
        // is passed to the service as null.
        return provinceCityAreaTownService.getAllCitiesByProvince(provinceCode);
    }

    @ApiOperation(value = "根据市获取所有区")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "cityCode", value = "市编码")})
    @RequestMapping(value = "/getAllAreasByCity", method = RequestMethod.GET)
    public Result<List<ProvinceCityAreaTownDto.AreaDto>> getAllAreasByCity(String cityCode) {
        // cityCode is bound the same way as provinceCode, so it may also reach the service as
        // null.
        return provinceCityAreaTownService.getAllAreasByCity(cityCode);
    }

    @ApiOperation(value = "根据区获取所有镇")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "areaCode", value = "区编码")})
    @RequestMapping(value = "/getAllTownsByArea", method = RequestMethod.GET)
    public Result<List<ProvinceCityAreaTownDto.TownDto>> getAllTownsByArea(String areaCode) {
        // areaCode is bound the same way as the other codes and may be null.
        return provinceCityAreaTownService.getAllTownsByArea(areaCode);
    }
}
