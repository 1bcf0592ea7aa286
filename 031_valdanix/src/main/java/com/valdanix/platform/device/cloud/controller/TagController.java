/*
 * Exposes tag types and tag values over HTTP, each with paged and unpaged search, lookup by id,
 * create, update and batch delete, plus a lookup of the tag values linked to a device for one tag
 * type. Every handler binds its query parameters and JSON body, passes them unchanged to the
 * injected tag service, and returns that service's Result as the response body. Every request must
 * carry tenantId, and it is always the first argument passed to the service. No state is kept
 * between requests besides the service reference.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.ITagService;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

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
@Api(tags = "设备信息相关接口")
public class TagController {

    /**
     * Spring sets this field after construction, so a TagController created with new outside the
     * Spring context has a null service and every handler would throw NullPointerException.
     */
    @Autowired
    private ITagService tagService;

    /**
     * page and rows are required, so a request without either is rejected with HTTP 400 before
     * this method runs. Their range is not checked here; zero or negative values reach the service
     * as given.
     */
    @GetMapping(value = "/tagType/findPage")
    @ApiOperation("分页查询标签类型")
    public Result<BasePageResultDto<TagTypeDto>> findTagTypePage(@RequestParam("tenantId") String tenantId,
                                                                 @RequestParam(value = "code", required = false) String code,
                                                                 @RequestParam(value = "name", required = false) String name,
                                                                 @RequestParam("page") Integer page,
                                                                 @RequestParam("rows") Integer rows) {
        // The service's Result is returned unchanged, so any error status or message it sets
        // becomes the response as is.
        return tagService.findTagTypePage(tenantId, code, name, page, rows);
    }

    @GetMapping(value = "/tagType/findList")
    @ApiOperation("查询标签类型列表")
    public Result<List<TagTypeDto>> findTagTypeList(@RequestParam("tenantId") String tenantId,
                                                    @RequestParam(value = "code", required = false) String code,
                                                    @RequestParam(value = "name", required = false) String name) {
        // An omitted code or name arrives as null rather than an empty string, leaving the service
        // to treat null as no filter.
        return tagService.findTagTypeList(tenantId, code, name);
    }

    @GetMapping(value = "/tagType/findById")
    @ApiOperation("根据id查询标签类型")
    public Result<TagTypeDto> findTagTypeById(@RequestParam("tenantId") String tenantId,
                                              @RequestParam("id") Long id) {
        // A non-numeric id, such as id=abc, fails conversion to Long and is rejected with HTTP 400
        // before the service is called.
        return tagService.findTagTypeById(tenantId, id);
    }

    /**
     * tenantId comes from the query string, not from the JSON body, so a tenant field inside the
     * DTO (if it has one) is not what selects the tenant here.
     */
    @PostMapping(value = "/tagType/save")
    @ApiOperation("新增标签类型")
    public Result<Long> saveTagType(@RequestParam("tenantId") String tenantId,
                                    @RequestBody TagTypeDto dto) {
        return tagService.saveTagType(tenantId, dto);
    }

    @PostMapping(value = "/tagType/update")
    @ApiOperation("修改标签类型")
    public Result<Boolean> updateTagType(@RequestParam("tenantId") String tenantId,
                                         @RequestBody TagTypeDto dto) {
        return tagService.updateTagType(tenantId, dto);
    }

    /**
     * Spring binds ids from either repeated parameters or one comma-separated value: ids=3&ids=7
     * and ids=3,7 both give the array [3, 7]. Duplicate ids are passed through as they are.
     */
    @PostMapping(value = "/tagType/deletes")
    @ApiOperation("批量删除标签类型")
    public Result<Boolean> deleteTagTypes(@RequestParam("tenantId") String tenantId,
                                          @RequestParam("ids") Long[] ids) {
        return tagService.deleteTagTypes(tenantId, ids);
    }

    /**
     * tagTypeId is optional and is forwarded as null when absent, alongside the same code and name
     * filters as the tag type search.
     */
    @GetMapping(value = "/tagValue/findPage")
    @ApiOperation("分页查询标签值")
    public Result<BasePageResultDto<TagValueDto>> findTagValuePage(@RequestParam("tenantId") String tenantId,
                                                                   @RequestParam(value = "code", required = false) String code,
                                                                   @RequestParam(value = "name", required = false) String name,
                                                                   @RequestParam(value = "tagTypeId", required = false) Long tagTypeId,
                                                                   @RequestParam("page") Integer page,
                                                                   @RequestParam("rows") Integer rows) {
        return tagService.findTagValuePage(tenantId, code, name, tagTypeId, page, rows);
    }

    @GetMapping(value = "/tagValue/findList")
    @ApiOperation("查询标签值列表")
    public Result<List<TagValueDto>> findTagValueList(@RequestParam("tenantId") String tenantId,
                                                      @RequestParam(value = "code", required = false) String code,
                                                      @RequestParam(value = "name", required = false) String name,
                                                      @RequestParam(value = "tagTypeId", required = false) Long tagTypeId) {
        // Same filters as the paged tag value search, but with no page or rows, so the size of the
        // result is decided by the service alone.
        return tagService.findTagValueList(tenantId, code, name, tagTypeId);
    }

    @GetMapping(value = "/tagValue/findById")
    @ApiOperation("根据id查询标签值")
    public Result<TagValueDto> findTagValueById(@RequestParam("tenantId") String tenantId,
                                                @RequestParam("id") Long id) {
        return tagService.findTagValueById(tenantId, id);
    }

    @PostMapping(value = "/tagValue/save")
    @ApiOperation("新增标签值")
    public Result<Long> saveTagValue(@RequestParam("tenantId") String tenantId,
                                     @RequestBody TagValueDto dto) {
        // The Long in the Result comes from the service; this handler does not inspect it.
        return tagService.saveTagValue(tenantId, dto);
    }

    @PostMapping(value = "/tagValue/update")
    @ApiOperation("修改标签值")
    public Result<Boolean> updateTagValue(@RequestParam("tenantId") String tenantId,
                                          @RequestBody TagValueDto dto) {
        return tagService.updateTagValue(tenantId, dto);
    }

    /**
     * Batch delete is mapped to POST rather than DELETE, so clients must send POST with ids as
     * request parameters.
     */
    @PostMapping(value = "/tagValue/deletes")
    @ApiOperation("批量删除标签值")
    public Result<Boolean> deleteTagValues(@RequestParam("tenantId") String tenantId,
                                           @RequestParam("ids") Long[] ids) {
        return tagService.deleteTagValues(tenantId, ids);
    }

    /**
     * All three parameters are required, and the device and tag type are chosen by their codes
     * rather than by numeric id.
     */
    @GetMapping(value = "/tagValue/listByDeviceCodeAndTypeCode")
    @ApiOperation("根据设备code和标签类型code，查询该设备关联的标签值")
    public Result<List<TagValueDto>> listTagValueByDeviceCodeAndTypeCode(@RequestParam("tenantId") String tenantId,
                                                                         @RequestParam("deviceCode") String deviceCode,
                                                                         @RequestParam("tagTypeCode") String tagTypeCode) {
        return tagService.listTagValueByDeviceCodeAndTypeCode(tenantId, deviceCode, tagTypeCode);
    }

}
