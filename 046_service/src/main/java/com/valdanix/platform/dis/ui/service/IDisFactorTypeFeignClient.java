package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.IFactorTypeService;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of IFactorTypeService, pointed at the factorType path of the dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/factorType")
public interface IDisFactorTypeFeignClient extends IFactorTypeService {

    /**
     * code, name and dataType are optional filters. pageNum and pageSize are required query
     * parameters.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "dataType", required = false)String dataType,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    /**
     * Unpaged form of findPage with the same optional filters, including dataType.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<FactorTypeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                         @RequestParam(value = "name", required = false) String name,
                                         @RequestParam(value = "dataType", required = false)String dataType);

    @PostMapping("save")
    Result<Long> save(@RequestBody FactorTypeDto factorTypeDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody FactorTypeDto factorTypeDto);

    @GetMapping("findById")
    Result<FactorTypeDto> findById(@RequestParam("id") Long id);

    /**
     * The ids are sent as a single raw string body.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required. A null id is omitted from the query.
     */
    @GetMapping("isExist")
    Result<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

    @GetMapping("isChangeUnitAllowed")
    public Result<Boolean> isChangeUnitAllowed(Long factorTypeId,Long unitId);

}
