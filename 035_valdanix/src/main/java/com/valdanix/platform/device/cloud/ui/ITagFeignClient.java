/*
 * Declares the HTTP client for tag types and tag values served by the device-cloud service. Spring
 * Cloud OpenFeign builds a proxy from this interface and turns each call into a GET or POST on the
 * mapped path. Scalars go out as query parameters and DTOs as a JSON body. Because it extends
 * ITagService, code written against that service interface can receive the proxy. TagFallCallback
 * supplies the answers used when the fallback path is taken.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.ITagService;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "device-cloud", contextId = "ITagFeignClient", fallback = TagFallCallback.class)
public interface ITagFeignClient extends ITagService {

    /**
     * Each method repeats its ITagService signature only to attach an HTTP mapping, and tenantId
     * is a required query parameter in every one of them. Optional filters such as code and name
     * may be null, and Feign then leaves them out of the query string. page and rows are required,
     * and the server decides what they mean for paging.
     */
    @Override
    @GetMapping("/device/cloud/dis/tagType/findPage")
    public Result<BasePageResultDto<TagTypeDto>> findTagTypePage(@RequestParam("tenantId") String tenantId,
                                                                 @RequestParam(value = "code", required = false) String code,
                                                                 @RequestParam(value = "name", required = false) String name,
                                                                 @RequestParam("page") Integer page,
                                                                 @RequestParam("rows") Integer rows);

    /**
     * Takes the same filters as findTagTypePage but has no paging, so every matching tag type
     * comes back in one response.
     */
    @Override
    @GetMapping("/device/cloud/dis/tagType/findList")
    public Result<List<TagTypeDto>> findTagTypeList(@RequestParam("tenantId") String tenantId,
                                                    @RequestParam(value = "code", required = false) String code,
                                                    @RequestParam(value = "name", required = false) String name);

    @Override
    @GetMapping("/device/cloud/dis/tagType/findById")
    public Result<TagTypeDto> findTagTypeById(@RequestParam("tenantId") String tenantId,
                                              @RequestParam("id") Long id);

    /**
     * Save and update send the DTO as the request body with tenantId in the query. Save reports a
     * Long and update reports a Boolean.
     */
    @Override
    @PostMapping("/device/cloud/dis/tagType/save")
    public Result<Long> saveTagType(@RequestParam("tenantId") String tenantId,
                                    @RequestBody TagTypeDto dto);

    @Override
    @PostMapping("/device/cloud/dis/tagType/update")
    public Result<Boolean> updateTagType(@RequestParam("tenantId") String tenantId,
                                         @RequestBody TagTypeDto dto);

    /**
     * Although this is a POST, the ids travel as a query parameter rather than in the body, so a
     * long id array makes the URL longer.
     */
    @Override
    @PostMapping("/device/cloud/dis/tagType/deletes")
    public Result<Boolean> deleteTagTypes(@RequestParam("tenantId") String tenantId,
                                          @RequestParam("ids") Long[] ids);

    /**
     * tagTypeId narrows the values to one tag type when it is given. When it is null it is dropped
     * from the query, as code and name are.
     */
    @Override
    @GetMapping("/device/cloud/dis/tagValue/findPage")
    public Result<BasePageResultDto<TagValueDto>> findTagValuePage(@RequestParam("tenantId") String tenantId,
                                                                   @RequestParam(value = "code", required = false) String code,
                                                                   @RequestParam(value = "name", required = false) String name,
                                                                   @RequestParam(value = "tagTypeId", required = false) Long tagTypeId,
                                                                   @RequestParam("page") Integer page,
                                                                   @RequestParam("rows") Integer rows);

    @Override
    @GetMapping("/device/cloud/dis/tagValue/findList")
    public Result<List<TagValueDto>> findTagValueList(@RequestParam("tenantId") String tenantId,
                                                      @RequestParam(value = "code", required = false) String code,
                                                      @RequestParam(value = "name", required = false) String name,
                                                      @RequestParam(value = "tagTypeId", required = false) Long tagTypeId);

    @Override
    @GetMapping("/device/cloud/dis/tagValue/findById")
    public Result<TagValueDto> findTagValueById(@RequestParam("tenantId") String tenantId,
                                                @RequestParam("id") Long id);

    @Override
    @PostMapping("/device/cloud/dis/tagValue/save")
    public Result<Long> saveTagValue(@RequestParam("tenantId") String tenantId,
                                     @RequestBody TagValueDto dto);

    @Override
    @PostMapping("/device/cloud/dis/tagValue/update")
    public Result<Boolean> updateTagValue(@RequestParam("tenantId") String tenantId,
                                          @RequestBody TagValueDto dto);

    @Override
    @PostMapping("/device/cloud/dis/tagValue/deletes")
    public Result<Boolean> deleteTagValues(@RequestParam("tenantId") String tenantId,
                                           @RequestParam("ids") Long[] ids);

    /**
     * Unlike the list lookups, none of the three parameters is optional here. The device is
     * matched by code rather than by id.
     */
    @Override
    @GetMapping("/device/cloud/dis/tagValue/listByDeviceCodeAndTypeCode")
    public Result<List<TagValueDto>> listTagValueByDeviceCodeAndTypeCode(@RequestParam("tenantId") String tenantId,
                                                                         @RequestParam("deviceCode") String deviceCode,
                                                                         @RequestParam("tagTypeCode") String tagTypeCode);
}
