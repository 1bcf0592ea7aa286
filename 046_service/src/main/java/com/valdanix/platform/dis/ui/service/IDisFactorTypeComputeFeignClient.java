/*
 * Exposes search and CRUD calls for factor type compute records on the dis service through Feign.
 * Searches filter by code, name, tenant and device type, either paged into a BasePageResultDto or
 * as a full list. Writes send the DTO as a JSON body, and isExist checks a code with an optional
 * device type and id.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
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
 * Remote client of the DIS endpoints behind IFactorTypeComputeService, pointed at the factorTypeCompute path of the
 * dis service.
 */
@FeignClient(name = "dis", contextId = "IDisFactorTypeComputeFeignClient", path = "/vortex/platform/dis/factorTypeCompute")
public interface IDisFactorTypeComputeFeignClient {

    /**
     * code, name, tenantId and deviceTypeId are optional filters. page (counting from 0) and rows must be supplied.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<FactorTypeComputeDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tenantId", required = false) String tenantId,
                                       @RequestParam(value = "deviceTypeId", required = false)Long deviceTypeId,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    /**
     * Takes the four optional filters from findPage without page and rows, so every matching
     * record comes back at once. Null filters are left out of the query.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<FactorTypeComputeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                                @RequestParam(value = "name", required = false) String name,
                                                @RequestParam(value = "tenantId", required = false) String tenantId,
                                                @RequestParam(value = "deviceTypeId", required = false)Long deviceTypeId);

    /**
     * Sends the compute DTO as the JSON body and returns a Long payload.
     */
    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody FactorTypeComputeDto factorTypeComputeDto);

    /**
     * Sends the same JSON body as save, but to the update path. The Boolean payload carries the
     * service's answer.
     */
    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody FactorTypeComputeDto factorTypeComputeDto);

    /**
     * Fetches a single record by its numeric id.
     */
    @GetMapping("findById")
    RestResultDto<FactorTypeComputeDto> findById(@RequestParam("id") Long id);

    /**
     * Sends the ids as one plain String body.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * Only code is required. deviceTypeId and id are optional, so the check can run with the code
     * alone.
     */
    @GetMapping("isExist")
    RestResultDto<Boolean> isExist(@RequestParam("code") String code,
                            @RequestParam(value = "deviceTypeId", required = false) Long deviceTypeId,
                            @RequestParam(value = "id", required = false) Long id);

}
