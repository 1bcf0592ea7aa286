/*
 * Binds the unit endpoints of the dis service to Feign methods for search, CRUD and code
 * existence. Searches can filter by code, name and an isStandard flag.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.UnitDto;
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
 * Remote client of the DIS endpoints behind IUnitService, pointed at the unit path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisUnitFeignClient", path = "/vortex/platform/dis/unit")
public interface IDisUnitFeignClient {

    /**
     * code, name and isStandard are optional, and page and rows must be supplied. A null
     * isStandard sends no flag at all, which is not the same request as sending false.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<UnitDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "isStandard", required = false) Boolean isStandard,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    /**
     * Takes the same three optional filters as findPage, without paging.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<UnitDto>> findList(@RequestParam(value = "code", required = false) String code,
                                   @RequestParam(value = "name", required = false) String name,
                                   @RequestParam(value = "isStandard", required = false) Boolean isStandard);

    /**
     * Posts the unit as JSON and returns a Long payload.
     */
    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody UnitDto unitDto);

    /**
     * Sends the full DTO, and the payload is a Boolean.
     */
    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody UnitDto unitDto);

    /**
     * Fetches a single unit by its numeric id.
     */
    @GetMapping("findById")
    RestResultDto<UnitDto> findById(@RequestParam("id") Long id);

    /**
     * Sends the ids as one plain String body.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required and id is optional, so a null id sends the code alone.
     */
    @GetMapping("isExist")
    RestResultDto<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

}
