/*
 * Provides Feign calls for tag type search, CRUD and code existence on the tagType path of the dis
 * service. Its only filters are code and name, with no tenant or device type scoping, unlike most
 * sibling clients.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.TagTypeDto;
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
 * Remote client of the DIS endpoints behind ITagTypeService, pointed at the tagType path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisTagTypeFeignClient", path = "/vortex/platform/dis/tagType")
public interface IDisTagTypeFeignClient {

    /**
     * code and name are optional filters. page (counting from 0) and rows must be supplied.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<TagTypeDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    /**
     * Takes just the two optional code and name filters and no paging. If both are null, the
     * request sends no query parameters.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<TagTypeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                      @RequestParam(value = "name", required = false) String name);

    /**
     * Posts the tag type as JSON, and a Long comes back.
     */
    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody TagTypeDto tagTypeDto);

    /**
     * Sends the same body for update, and the service answers with a Boolean.
     */
    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody TagTypeDto tagTypeDto);

    /**
     * Loads one tag type by its id.
     */
    @GetMapping("findById")
    RestResultDto<TagTypeDto> findById(@RequestParam("id") Long id);

    /**
     * Sends the ids as one String body.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * code must be given. id may be null and is then left out.
     */
    @GetMapping("isExist")
    RestResultDto<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

}
