/*
 * Declares read-only GET lookups against the common path. Four lookups take no parameters and
 * return lists of option maps; the other four are keyed by a device type id. Every call wraps a
 * list in a RestResultDto, and Feign builds each URL from the client path plus the method's value.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote client of the DIS common lookups. Every client in this package targets the same "dis"
 * service name and differs in its contextId and base path.
 */
@FeignClient(name = "dis", contextId = "IDisCommonFeignClient", path = "/vortex/platform/dis/common")
public interface IDisCommonFeignClient {

    /**
     * Takes no arguments. Each element is a loosely typed map rather than a DTO, so callers must
     * read fields by key.
     */
    @RequestMapping(value = "loadFactorValueType", method = RequestMethod.GET)
    RestResultDto<List<Map<String, Object>>> loadFactorValueType();

    /**
     * Has the same shape as loadFactorValueType. The ApiOperation text only documents the call and
     * does not change the request.
     */
    @RequestMapping(value = "loadFactorDataType", method = RequestMethod.GET)
    @ApiOperation("查找因子数据类型列表")
    RestResultDto<List<Map<String, Object>>> loadFactorDataType();

    @RequestMapping(value = "loadSummaryModel", method = RequestMethod.GET)
    @ApiOperation("查找因子汇总模式列表")
    RestResultDto<List<Map<String, Object>>> loadSummaryModel();

    @RequestMapping(value = "loadUnitType", method = RequestMethod.GET)
    @ApiOperation("查找标准单位类型列表")
    RestResultDto<List<Map<String, Object>>> loadUnitType();
    /**
     * deviceTypeId is always sent. deviceId may be null and is then dropped, so the query names
     * one device only when an id is given. Despite the method name, the payload holds FactorDto
     * entries, not FactorTypeDto.
     */
    @RequestMapping(value = "loadFactorTypeListByDeviceTypeIdDeviceId", method = RequestMethod.GET)
    RestResultDto<List<FactorDto>> loadFactorTypeListByDeviceTypeIdDeviceId(@RequestParam("deviceTypeId")Long deviceTypeId,
    		@RequestParam(value="deviceId",required = false)  Long deviceId);
    /**
     * Returns tags as untyped maps. loadTagTypeListByDeviceTypeId below returns typed TagTypeDto
     * entries for the same key.
     */
    @RequestMapping(value = "loadTagsListByDeviceTypeId", method = RequestMethod.GET)
    RestResultDto<List<Map<String, Object>>> loadTagsListByDeviceTypeId(
            @RequestParam("deviceTypeId") Long deviceTypeId);

    /**
     * Returns FactorTypeDto entries, unlike the FactorDto list from the deviceId variant above.
     */
    @RequestMapping(value = "loadFactorTypeListByDeviceTypeId", method = RequestMethod.GET)
    RestResultDto<List<FactorTypeDto>> loadFactorTypeListByDeviceTypeId(@RequestParam("deviceTypeId")Long deviceTypeId);

    @RequestMapping(value = "loadTagTypeListByDeviceTypeId", method = RequestMethod.GET)
    RestResultDto<List<TagTypeDto>> loadTagTypeListByDeviceTypeId(@RequestParam("deviceTypeId")Long deviceTypeId);
}
