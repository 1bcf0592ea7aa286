package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.ITagTypeService;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of ITagTypeService, pointed at the tagType path of the dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/tagType")
public interface IDisTagTypeFeignClient extends ITagTypeService {

    /**
     * code and name are optional filters. pageNum and pageSize must be supplied.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    /**
     * Unpaged form of findPage with the same optional filters.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<TagTypeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                      @RequestParam(value = "name", required = false) String name);

    @PostMapping("save")
    Result<Long> save(@RequestBody TagTypeDto tagTypeDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody TagTypeDto tagTypeDto);

    @GetMapping("findById")
    Result<TagTypeDto> findById(@RequestParam("id") Long id);

    /**
     * The ids are posted as one raw string body, leaving the format to the service.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required. A null id is not sent.
     */
    @GetMapping("isExist")
    Result<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

}
