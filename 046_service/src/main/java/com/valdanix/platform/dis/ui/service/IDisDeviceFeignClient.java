package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceFactorDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.IDeviceService;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of IDeviceService. It can be injected wherever that interface is expected,
 * and all calls go to the device path of the dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/device")
public interface IDisDeviceFeignClient extends IDeviceService {

    /**
     * Every filter may be null and is then omitted. pageNum and pageSize are required query
     * parameters and must be supplied.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tenantId", required = false) String tenantId,
                                       @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId, @RequestParam(value="parentId",required = false) Long parentId,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    /**
     * Unpaged form of findPage. It takes the same filters except parentId and returns DeviceDto
     * items instead of a page wrapper.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<DeviceDto>> findList(@RequestParam(value = "code", required = false) String code,
                                     @RequestParam(value = "name", required = false) String name,
                                     @RequestParam(value = "tenantId", required = false) String tenantId,
                                     @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId);

    /**
     * The DTO is sent as the request body and the service answers with a Long.
     */
    @PostMapping("save")
    Result<Long> save(@RequestBody DeviceDto deviceDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody DeviceDto deviceDto);

    @GetMapping("findById")
    Result<DeviceDto> findById(@RequestParam("id") Long id);

    /**
     * The ids go as one raw string body, not a list, so the service decides how to split them.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required. id may be omitted and is then left off the query.
     */
    @GetMapping("isExist")
    Result<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

    /**
     * Paged by pageNum and pageSize, with both filters optional. The same parameter set is
     * repeated in findCodePage, findPageByFilter and pageByFilter.
     */
    @GetMapping("findDeviceDetailList")
    Result<List<DeviceDto>> findDeviceDetailList(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                 @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                 @RequestParam("pageNum") Integer pageNum,
                                                 @RequestParam("pageSize") Integer pageSize);

    /**
     * parentId is required, while tenantId may be null.
     */
    @GetMapping("findChildren")
    Result<List<IdNameDto>> findChildren(@RequestParam(value = "tenantId", required = false) String tenantId,
                                         @RequestParam("parentId") Long parentId);

    @GetMapping("getFactorsByDeviceCode")
    Result<DeviceFactorDto> getFactorsByDeviceCode(@RequestParam("deviceCode") String deviceCode);

    /**
     * Returns device codes only, not full DTOs.
     */
    @GetMapping("findCodePage")
    Result<List<String>> findCodePage(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                   @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                   @RequestParam("pageNum") Integer pageNum,
                                                   @RequestParam("pageSize") Integer pageSize);

    @GetMapping("findPageByFilter")
    public Result<List<DeviceFactorDto>> findPageByFilter(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                                 @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                                 @RequestParam("pageNum") Integer pageNum,
                                                                 @RequestParam("pageSize") Integer pageSize);

    @GetMapping("pageByFilter")
    Result<List<DeviceDto>> pageByFilter(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                 @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                 @RequestParam("pageNum") Integer pageNum,
                                                 @RequestParam("pageSize") Integer pageSize);

    /**
     * Unlike the other queries, both parameters are required. JSON object keys are strings, so
     * reading TagValueDto keys depends on how the decoder turns those strings into objects.
     */
    @GetMapping("findMapByDeviceType")
    public Result<Map<TagValueDto,List<DeviceDto>>> findMapByDeviceType(@RequestParam("tenantId") String tenantId,
                                                                        @RequestParam("deviceTypeCode") String deviceTypeCode);
}
