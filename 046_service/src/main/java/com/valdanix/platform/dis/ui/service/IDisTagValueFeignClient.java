package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.ITagValueService;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of ITagValueService, pointed at the tagValue path of the dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/tagValue")
public interface IDisTagValueFeignClient extends ITagValueService {

    /**
     * code, name and tagTypeId are optional filters. pageNum and pageSize are required query
     * parameters.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tagTypeId", required = false)Long tagTypeId,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    /**
     * Unpaged form of findPage with the same three optional filters.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<TagValueDto>> findList(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tagTypeId", required = false)Long tagTypeId);

    @PostMapping("save")
    Result<Long> save(@RequestBody TagValueDto tagValueDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody TagValueDto tagValueDto);

    @GetMapping("findById")
    Result<TagValueDto> findById(@RequestParam("id") Long id);

    /**
     * The ids travel as a single raw string body, not as a list.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * This client has separate code and name checks instead of one isExist. Here code is required,
     * and tagTypeId and id may be null.
     */
    @GetMapping("isExistCode")
    Result<Boolean> isExistCode(@RequestParam("code") String code,
                                @RequestParam(value = "tagTypeId", required = false)Long tagTypeId,
                                @RequestParam(value = "id", required = false) Long id);

    /**
     * Same shape as isExistCode, but name is the required parameter.
     */
    @GetMapping("isExistName")
    Result<Boolean> isExistName(@RequestParam("name") String name,
                                @RequestParam(value = "tagTypeId", required = false)Long tagTypeId,
                                @RequestParam(value = "id", required = false) Long id);

    /**
     * deviceCode and tagTypeCode are both required and are sent as query parameters.
     */
    @GetMapping("listByDeviceCodeAndTypeCode")
    public Result<List<TagValueDto>> listByDeviceCodeAndTypeCode(@RequestParam("deviceCode")String deviceCode,
                                                                 @RequestParam("tagTypeCode")String tagTypeCode);

}
