/*
 * Serves lookup endpoints under /backend/device/cloud/dis/common that feed the basic-information
 * pages: the factor value-type, data-type and summary-mode option lists, plus tag types, tag
 * details and factor types or factors for a device type. Each method hands its parameters straight
 * to DisCommonService and returns its Result unchanged. Unlike DeviceWebController, no tenant id
 * is read from UserUtil or passed on.
 */
package com.valdanix.platform.device.cloud.web.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.service.imp.DisCommonService;
import com.valdanix.platform.dis.dto.FactorDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.KeyNameDto;
import com.valdanix.platform.dis.dto.TagTypeDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 基础信息页面相关接口
 */
@RestController
@RequestMapping("/backend/device/cloud/dis/common")
@Api(tags = "基础信息页面相关接口")
public class DisCommonController {

  @Resource
  private DisCommonService disCommonService;

  @GetMapping("/loadFactorValueType")
  @ApiOperation("加载值类型列表")
  public Result<List<KeyNameDto>> loadFactorValueType() {
    // Takes no parameters; the option list comes entirely from the service.
    return disCommonService.loadFactorValueType();
  }

  @GetMapping("/loadFactorDataType")
  @ApiOperation("加载数据类型列表")
  public Result<List<KeyNameDto>> loadFactorDataType() {
    return disCommonService.loadFactorDataType();
  }

  @GetMapping("/loadSummaryModel")
  @ApiOperation("加载汇总模式列表")
  public Result<List<KeyNameDto>> loadSummaryModel() {
    return disCommonService.loadSummaryModel();
  }

  @GetMapping("/loadTagTypeListByDeviceTypeId")
  @ApiOperation("根据设备类型查询标签类型列表")
  public Result<List<TagTypeDto>> loadTagTypeListByDeviceTypeId(@RequestParam Long deviceTypeId) {
    // deviceTypeId is required, so a request without it fails before reaching the service.
    return disCommonService.loadTagTypeListByDeviceTypeId(deviceTypeId);
  }

  @GetMapping("/loadFctorTypeListByDeviceTypeId")
  @ApiOperation("根据设备类型查询指标类型列表")
  public Result<List<FactorTypeDto>> loadFctorTypeListByDeviceTypeId(@RequestParam Long deviceTypeId) {
    return disCommonService.loadFctorTypeListByDeviceTypeId(deviceTypeId);
  }

  @GetMapping("/loadTagsListByDeviceTypeId")
  @ApiOperation("根据设备类型查询标签信息列表")
  public Result<List<Object>> loadTagsListByDeviceTypeId(@RequestParam Long deviceTypeId) {
    // The element type is Object, so the shape of each tag entry is decided by the service.
    return disCommonService.loadTagsListByDeviceTypeId(deviceTypeId);
  }

  @GetMapping("/loadFactorTypeListByDeviceTypeIdDeviceId")
  @ApiOperation(value = "查询指定设备类型和设备的指标类型/指标",
      notes = "若是只传设备类型id，则会返回指定设备类型对应的指标类型；若是同时传了设备类型id和设备id，则会返回指定设备类型的设备对应的指标。")
  public Result<List<FactorDto>> loadFactorTypeListByDeviceTypeIdDeviceId(@RequestParam Long deviceTypeId,
      @RequestParam(value = "deviceId", required = false) Long deviceId) {
    // deviceId is optional and reaches the service as null when absent, which decides between
    // factor types and device factors.
    return disCommonService.loadFactorTypeListByDeviceTypeIdDeviceId(deviceTypeId, deviceId);
  }

}
