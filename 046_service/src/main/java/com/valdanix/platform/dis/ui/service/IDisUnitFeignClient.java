package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.IUnitService;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of IUnitService, pointed at the unit path of the dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/unit")
public interface IDisUnitFeignClient extends IUnitService {

    /**
     * code, name and isStandard are optional filters. A null isStandard is omitted rather than
     * sent as false.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "isStandard", required = false) Boolean isStandard,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    /**
     * Unpaged form of findPage with the same optional filters.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<UnitDto>> findList(@RequestParam(value = "code", required = false) String code,
                                   @RequestParam(value = "name", required = false) String name,
                                   @RequestParam(value = "isStandard", required = false) Boolean isStandard);

    @PostMapping("save")
    Result<Long> save(@RequestBody UnitDto unitDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody UnitDto unitDto);

    @GetMapping("findById")
    Result<UnitDto> findById(@RequestParam("id") Long id);

    /**
     * The ids are posted as one raw string body.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * code is required. A null id is left off the query.
     */
    @GetMapping("isExist")
    Result<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

}
