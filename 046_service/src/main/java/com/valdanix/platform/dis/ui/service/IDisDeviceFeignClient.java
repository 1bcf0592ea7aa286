/*
 * Wraps the device endpoints of the dis service as Feign calls: paged and unpaged searches, save,
 * update and delete, lookups by id or device code, and summary listings. Two paging styles
 * coexist. findPage takes page and rows and returns a BasePageResultDto, while the summary-style
 * queries take pageNumber and pageSize and return a plain list with no wrapper. Writes post the
 * DTO as a JSON body, and reads pass every argument as a query parameter.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote client of the DIS device endpoints; all calls go to the device path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisDeviceFeignClient", path = "/vortex/platform/dis/device")
public interface IDisDeviceFeignClient {

    /**
     * Every filter may be null and is then omitted. page counts from 0 and rows is the page size.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<DeviceDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tenantId", required = false) String tenantId,
                                       @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId, @RequestParam(value="parentId",required = false) Long parentId,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    /**
     * Takes the same optional filters as findPage except parentId, and has no paging, so the whole
     * match set comes back in one list. If all four filters are null, the request carries no query
     * parameters.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<DeviceDto>> findList(@RequestParam(value = "code", required = false) String code,
                                     @RequestParam(value = "name", required = false) String name,
                                     @RequestParam(value = "tenantId", required = false) String tenantId,
                                     @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId);

    /**
     * Posts the whole DTO as the JSON request body and gets back a single Long instead of the
     * saved object.
     */
    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody DeviceDto deviceDto);

    /**
     * Also posts the full DTO. The Boolean payload is the service's answer, so a call that returns
     * normally can still carry false.
     */
    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody DeviceDto deviceDto);

    /**
     * Looks up one device by its numeric id, passed as the id query parameter.
     */
    @GetMapping("findById")
    RestResultDto<DeviceDto> findById(@RequestParam("id") Long id);

    /**
     * Sends the ids as one raw String body, not as a list, so the caller must supply the text
     * format the service parses.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required and id is optional, so a null id sends only the code.
     */
    @GetMapping("isExist")
    RestResultDto<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

    /**
     * Paged by pageNumber (counting from 1) and pageSize, with both filters optional. The same
     * parameter set is repeated in findCodePage, findPageByFilter and pageByFilter.
     */
    @GetMapping("findSummaryPage")
    RestResultDto<List<DeviceSummaryDto>> findSummaryPage(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                 @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                 @RequestParam("pageNumber") Integer pageNumber,
                                                 @RequestParam("pageSize") Integer pageSize);

    /**
     * parentId is required while tenantId may be null. Results are slim IdNameDto pairs rather
     * than full devices.
     */
    @GetMapping("findChildren")
    RestResultDto<List<IdNameDto>> findChildren(@RequestParam(value = "tenantId", required = false) String tenantId,
                                         @RequestParam("parentId") Long parentId);

    /**
     * Resolves a device by its code instead of its id and returns the DeviceDssDto view.
     */
    @GetMapping("getFactorsByDeviceCode")
    RestResultDto<DeviceDssDto> getFactorsByDeviceCode(@RequestParam("deviceCode") String deviceCode);

    /**
     * Code of the device's factor that serves as a data tag. DIS (042) serves no such path yet.
     */
    @GetMapping("getDeviceTagFactor")
    RestResultDto<String> getDeviceTagFactor(@RequestParam("deviceCode") String deviceCode);

    /**
     * Takes the same paging parameters as findSummaryPage but returns only device code strings.
     */
    @GetMapping("findCodePage")
    RestResultDto<List<String>> findCodePage(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                   @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                   @RequestParam("pageNumber") Integer pageNumber,
                                                   @RequestParam("pageSize") Integer pageSize);

    /**
     * Takes the same four parameters again and returns DeviceDssDto entries in a plain list.
     */
    @GetMapping("findPageByFilter")
    public RestResultDto<List<DeviceDssDto>> findPageByFilter(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                                 @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                                 @RequestParam("pageNumber") Integer pageNumber,
                                                                 @RequestParam("pageSize") Integer pageSize);

    /**
     * Takes the same parameter set and returns full DeviceDto entries in a plain list, unlike the
     * wrapped page from findPage.
     */
    @GetMapping("pageByFilter")
    RestResultDto<List<DeviceDto>> pageByFilter(@RequestParam(value = "tenantId", required = false) String tenantId,
                                                 @RequestParam(value = "deviceTypeCode", required = false) String deviceTypeCode,
                                                 @RequestParam("pageNumber") Integer pageNumber,
                                                 @RequestParam("pageSize") Integer pageSize);

    /**
     * Unlike the other queries, both parameters are required. DIS writes each TagValueDto key as
     * its toString() text, so the keys arrive as strings.
     */
    @GetMapping("findMapByDeviceType")
    public RestResultDto<Map<String,List<DeviceDto>>> findMapByDeviceType(@RequestParam("tenantId") String tenantId,
                                                                        @RequestParam("deviceTypeCode") String deviceTypeCode);
}
