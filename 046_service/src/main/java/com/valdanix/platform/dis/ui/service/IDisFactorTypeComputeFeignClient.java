package com.valdanix.platform.dis.ui.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.service.IFactorTypeComputeService;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Remote implementation of IFactorTypeComputeService, pointed at the factorTypeCompute path of the
 * dis service.
 */
@FeignClient(name = "dis", path = "/vortex/platform/dis/factorTypeCompute")
public interface IDisFactorTypeComputeFeignClient extends IFactorTypeComputeService {

    /**
     * code, name and deviceTypeId are optional filters. pageNum and pageSize must be supplied.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    Result<BasePageResultDto> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "deviceTypeId", required = false)Long deviceTypeId,
                                       @RequestParam("pageNum") Integer pageNum,
                                       @RequestParam("pageSize") Integer pageSize);

    /**
     * Unpaged form of findPage with the same three optional filters.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    Result<List<FactorTypeComputeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                                @RequestParam(value = "name", required = false) String name,
                                                @RequestParam(value = "deviceTypeId", required = false)Long deviceTypeId);

    @PostMapping("save")
    Result<Long> save(@RequestBody FactorTypeComputeDto factorTypeComputeDto);

    @PostMapping("update")
    Result<Boolean> update(@RequestBody FactorTypeComputeDto factorTypeComputeDto);

    @GetMapping("findById")
    Result<FactorTypeComputeDto> findById(@RequestParam("id") Long id);

    /**
     * The ids are posted as one raw string body, not as a collection.
     */
    @PostMapping("deletes")
    Result<Boolean> deletes(@RequestBody String ids);

    /**
     * Unlike the other isExist methods, this one also takes an optional deviceTypeId. code is the
     * only required parameter.
     */
    @GetMapping("isExist")
    Result<Boolean> isExist(@RequestParam("code") String code,
                            @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId,
                            @RequestParam(value = "id", required = false) Long id);

}
