/*
 * Exposes device management under /device/cloud/dis by forwarding each request to the dis service
 * through IDisDeviceFeignClient. Every client call returns a RestResultDto, and DtoUtil.convert
 * reshapes it into the Result type that the other controllers of this service return directly.
 * Several endpoints require a tenantId parameter that is not forwarded to the client.
 */
package com.valdanix.device.cloud.controller;

import com.valdanix.device.cloud.util.DtoUtil;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/device/cloud/dis")
public class DeviceController {
    /**
     * Feign proxy to the dis service; every handler here makes exactly one call on it.
     */
    @Autowired
    IDisDeviceFeignClient disDeviceFeignClient;

    /**
     * This path has no leading slash but is joined to the class prefix like the others, giving
     * /device/cloud/dis/device/findPage. The handler methods are package-private, which Spring MVC
     * still maps.
     */
    @GetMapping("device/findPage")
    Result<BasePageResultDto<DeviceDto>> findPage(@RequestParam("tenantId") String tenantId,
                                                  @RequestParam("code") String code,
                                                  @RequestParam("name") String name,
                                                  @RequestParam("deviceTypeId") Long deviceTypeId,
                                                  @RequestParam("parentId") Long parentId,
                                                  @RequestParam("page") int page, @RequestParam("rows") int rows) {

        // The client takes code, name and then tenantId, not the order in which the request
        // parameters are declared, so keep this call aligned with the client signature when
        // editing. Every parameter, including deviceTypeId and parentId, is required.
        RestResultDto<BasePageResultDto<DeviceDto>> resultDto = disDeviceFeignClient.findPage(code, name, tenantId, deviceTypeId, parentId,
                page, rows);

        // Every endpoint in this class ends with the same conversion, so the shape of the returned
        // Result depends on DtoUtil alone.
        return DtoUtil.convert(resultDto);
    }


    @GetMapping("/device/findList")
    Result<List<DeviceDto>> findList(@RequestParam("code") String code, @RequestParam("name") String name,
                                     @RequestParam("tenantId") String tenantId, @RequestParam("deviceTypeId") Long deviceTypeId) {
        RestResultDto<List<DeviceDto>> resultDto = disDeviceFeignClient.findList(code, name, tenantId, deviceTypeId);
        return DtoUtil.convert(resultDto);
    }

    @PostMapping("/device/save")
    Result<Long> save(@RequestBody DeviceDto dto) {
        RestResultDto<Long> resultDto = disDeviceFeignClient.save(dto);
        return DtoUtil.convert(resultDto);
    }

    @PostMapping("/device/update")
    Result<Boolean> update(@RequestBody DeviceDto dto) {
        RestResultDto<Boolean> resultDto = disDeviceFeignClient.update(dto);
        return DtoUtil.convert(resultDto);
    }

    @GetMapping("/device/findById")
    Result<DeviceDto> findById(@RequestParam("tenantId") String tenantId,
                               @RequestParam("id") Long id) {
        // tenantId must be present in the request, but only id reaches the client, so the lookup
        // is by id alone.
        RestResultDto<DeviceDto> resultDto = disDeviceFeignClient.findById(id);
        return DtoUtil.convert(resultDto);
    }

    @PostMapping("/device/deletes")
    Result<Boolean> deletes(@RequestParam("tenantId") String tenantId,
                            @RequestBody String ids) {
        // The raw request body is forwarded as a single string; this controller does not split it
        // into individual ids.
        RestResultDto<Boolean> resultDto = disDeviceFeignClient.deletes(ids);
        return DtoUtil.convert(resultDto);
    }

    @GetMapping("/device/isExist")
    Result<Boolean> isExist(@RequestParam("tenantId") String tenantId,
                            @RequestParam("code") String code, @RequestParam("id") Long id) {
        // id is a required parameter here as well, and only code and id are sent on to the client.
        RestResultDto<Boolean> resultDto = disDeviceFeignClient.isExist(code, id);
        return DtoUtil.convert(resultDto);
    }

    @GetMapping("/device/findSummaryPage")
    Result<List<DeviceSummaryDto>> findSummaryPage(@RequestParam("tenantId") String tenantId,
                                                   @RequestParam("deviceTypeCode") String deviceTypeCode,
                                                   @RequestParam("pageNumber") Integer pageNumber,
                                                   @RequestParam("pageSize") Integer pageSize) {
        // Unlike most calls in this class, this one forwards tenantId. Paging uses pageNumber and
        // pageSize rather than the page and rows used by findPage.
        RestResultDto<List<DeviceSummaryDto>> resultDto = disDeviceFeignClient.findSummaryPage(tenantId, deviceTypeCode, pageNumber, pageSize);
        return DtoUtil.convert(resultDto);
    }

    @GetMapping("/device/findChildren")
    Result<List<IdNameDto>> findChildren(@RequestParam("tenantId") String tenantId,
                                         @RequestParam("parentId") Long parentId) {

        // Both tenantId and parentId reach the client, and the children come back as id and name
        // pairs.
        RestResultDto<List<IdNameDto>> resultDto = disDeviceFeignClient.findChildren(tenantId, parentId);
        return DtoUtil.convert(resultDto);
    }

}
