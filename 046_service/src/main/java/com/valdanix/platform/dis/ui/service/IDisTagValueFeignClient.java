/*
 * Gives Feign access to tag value search, CRUD and uniqueness checks on the tagValue path of the
 * dis service. It also looks up values by device code and tag type code. Searches can be narrowed
 * to one tag type by id. Separate existence checks test code and name, each optionally within a
 * tag type.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote client of the DIS endpoints behind ITagValueService, pointed at the tagValue path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisTagValueFeignClient", path = "/vortex/platform/dis/tagValue")
public interface IDisTagValueFeignClient {

    /**
     * code, name and tagTypeId are optional filters. page (counting from 0) and rows are required query
     * parameters.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<TagValueDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tagTypeId", required = false)Long tagTypeId,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    /**
     * Takes the three findPage filters without paging, so the whole match set arrives as one list.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<TagValueDto>> findList(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tagTypeId", required = false)Long tagTypeId);

    /**
     * Posts the tag value as a JSON body and gets a Long back.
     */
    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody TagValueDto tagValueDto);

    /**
     * Also sends the full DTO and receives a Boolean payload.
     */
    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody TagValueDto tagValueDto);

    /**
     * Fetches one tag value by its numeric id.
     */
    @GetMapping("findById")
    RestResultDto<TagValueDto> findById(@RequestParam("id") Long id);

    /**
     * Passes the ids as a single raw String body.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * Checks the code. tagTypeId and id are optional and are dropped when null.
     */
    @GetMapping("isExistCode")
    RestResultDto<Boolean> isExistCode(@RequestParam("code") String code,
                                @RequestParam(value = "tagTypeId", required = false)Long tagTypeId,
                                @RequestParam(value = "id", required = false) Long id);

    /**
     * Mirrors isExistCode but is keyed by name instead of code, with the same optional tagTypeId
     * and id.
     */
    @GetMapping("isExistName")
    RestResultDto<Boolean> isExistName(@RequestParam("name") String name,
                                @RequestParam(value = "tagTypeId", required = false)Long tagTypeId,
                                @RequestParam(value = "id", required = false) Long id);

    /**
     * Both codes are required. Tag values are selected by the device's code and the tag type's
     * code rather than by ids.
     */
    @GetMapping("listByDeviceCodeAndTypeCode")
    public RestResultDto<List<TagValueDto>> listByDeviceCodeAndTypeCode(@RequestParam("deviceCode")String deviceCode,
                                                                 @RequestParam("tagTypeCode")String tagTypeCode);

}
