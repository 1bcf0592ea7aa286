/*
 * Maps the factor type endpoints of the dis service onto Feign methods for search, CRUD, code
 * existence checks and a unit change check. Two search filters go out under the wire names
 * summaryMode_EQ and valueType_EQ, while the Java parameters drop the suffix. Renaming the Java
 * parameters is therefore harmless, but changing the annotation values changes the request.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.FactorTypeDto;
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
 * Remote client of the DIS factor type endpoints, pointed at the factorType path of the dis service.
 */
@FeignClient(name = "dis", contextId = "IDisFactorTypeFeignClient", path = "/vortex/platform/dis/factorType")
public interface IDisFactorTypeFeignClient {

    /**
     * All filters are optional; tenantId, summaryMode and valueType are matched exactly by DIS, and
     * dataType as a LIKE pattern. page counts from 0 and rows is the page size.
     */
    @RequestMapping(value = "findPage", method = RequestMethod.GET)
    RestResultDto<BasePageResultDto<FactorTypeDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                       @RequestParam(value = "name", required = false) String name,
                                       @RequestParam(value = "tenantId", required = false) String tenantId,
                                       @RequestParam(value = "summaryMode_EQ", required = false) String summaryMode,
                                       @RequestParam(value = "valueType_EQ", required = false) String valueType,
                                       @RequestParam(value = "dataType", required = false)String dataType,
                                       @RequestParam("page") Integer page,
                                       @RequestParam("rows") Integer rows);

    /**
     * Sends the same six optional filters as findPage, including the _EQ wire names, but without
     * paging, so all matches come back in one list.
     */
    @RequestMapping(value = "findList", method = RequestMethod.GET)
    RestResultDto<List<FactorTypeDto>> findList(@RequestParam(value = "code", required = false) String code,
                                         @RequestParam(value = "name", required = false) String name,
                                         @RequestParam(value = "tenantId", required = false) String tenantId,
                                         @RequestParam(value = "summaryMode_EQ", required = false) String summaryMode,
                                         @RequestParam(value = "valueType_EQ", required = false) String valueType,
                                         @RequestParam(value = "dataType", required = false)String dataType);

    /**
     * Posts the factor type as a JSON body and returns a Long payload.
     */
    @PostMapping("save")
    RestResultDto<Long> save(@RequestBody FactorTypeDto factorTypeDto);

    /**
     * Also takes the full DTO. The result payload is a Boolean rather than the updated object.
     */
    @PostMapping("update")
    RestResultDto<Boolean> update(@RequestBody FactorTypeDto factorTypeDto);

    /**
     * Takes id as its only parameter, and id is required.
     */
    @GetMapping("findById")
    RestResultDto<FactorTypeDto> findById(@RequestParam("id") Long id);

    /**
     * Sends the delete identifiers as one raw String body; no list is built on the client.
     */
    @PostMapping("deletes")
    RestResultDto<Boolean> deletes(@RequestBody String ids);

    /**
     * Unlike the device type check, this sends no tenantId: only code, plus id when it is
     * non-null.
     */
    @GetMapping("isExist")
    RestResultDto<Boolean> isExist(@RequestParam("code") String code, @RequestParam(value = "id", required = false) Long id);

    /**
     * The factor type's id goes as "id", as the DIS controller reads it.
     */
    @GetMapping("isChangeUnitAllowed")
    public RestResultDto<Boolean> isChangeUnitAllowed(@RequestParam("id") Long factorTypeId, @RequestParam("unitId") Long unitId);

}
