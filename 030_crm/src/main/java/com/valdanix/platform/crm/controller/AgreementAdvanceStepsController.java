/*
 * Serves the REST endpoints for contract advance steps: each handler checks its required request
 * values, then returns whatever Result AgreementAdvanceStepsService produces, so lookup and
 * persistence rules live in the service. Every endpoint carries its own @AccessMethod code, and
 * both deletes are mapped to PUT rather than DELETE.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.AgreementAdvanceStepsDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.AgreementAdvanceStepsService;
import com.valdanix.platform.crm.util.ParamUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/agreementAdvanceSteps")
@RestController
@Api(description = "合同推进步骤管理接口")
public class AgreementAdvanceStepsController {

    /**
     * The only collaborator; the controller keeps no state of its own.
     */
    @Autowired
    private AgreementAdvanceStepsService agreementAdvanceStepsService;

    @AccessMethod(code = "agreementadvancesteps_add")
    @ApiOperation("添加合同推进步骤")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody AgreementAdvanceStepsDto agreementAdvanceStepsDto) {
        // The return value of ParamUtils.isEmpty is ignored throughout, so it can only stop a
        // request by throwing; adding a step needs both a name and an orderIndex.
        ParamUtils.isEmpty("name", agreementAdvanceStepsDto.getName());
        ParamUtils.isEmpty("orderIndex", agreementAdvanceStepsDto.getOrderIndex());
        return agreementAdvanceStepsService.addAgreementAdvanceSteps(agreementAdvanceStepsDto);
    }

    @AccessMethod(code = "agreementadvancesteps_deletebyid")
    @ApiOperation("根据id删除合同推进步骤")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "合同推进步骤id")})
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return agreementAdvanceStepsService.deleteAgreementAdvanceSteps(id);
    }

    @AccessMethod(code = "agreementadvancesteps_deletebatchbyid")
    @ApiOperation("根据id删除合同推进步骤（批量）")
    @ApiImplicitParams({@ApiImplicitParam(name = "ids", value = "合同推进步骤id列表")})
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids) {
        // The list is checked first, then each id, because a non-empty list can still hold null
        // entries.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }
        // The whole batch goes to the service in one call, in the order the ids were given.
        return agreementAdvanceStepsService.deleteAgreementAdvanceStepsBatch(ids);
    }

    @AccessMethod(code = "agreementadvancesteps_update")
    @ApiOperation("根据id修改合同推进步骤的名称")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<AgreementAdvanceStepsDto> update(@RequestBody AgreementAdvanceStepsDto agreementAdvanceStepsDto) {
        // Update only requires id and name; orderIndex is not checked here, so what happens to it
        // when omitted is up to the service.
        ParamUtils.isEmpty("id", agreementAdvanceStepsDto.getId());
        ParamUtils.isEmpty("name", agreementAdvanceStepsDto.getName());
        return agreementAdvanceStepsService.updateAgreementAdvanceSteps(agreementAdvanceStepsDto);
    }

    @AccessMethod(code = "agreementadvancesteps_getbyid")
    @ApiOperation("根据id获取合同推进步骤")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "合同推进步骤id")})
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<AgreementAdvanceStepsDto> getById(@RequestParam(value = "id") Long id) {
        ParamUtils.isEmpty("id", id);
        return agreementAdvanceStepsService.getById(id);
    }

    @AccessMethod(code = "agreementadvancesteps_findlist")
    @ApiOperation("查找合同推进步骤列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<AgreementAdvanceStepsDto>> findList() {
        // Unpaged and unfiltered, with no parameters to check.
        return agreementAdvanceStepsService.findList();
    }

    @AccessMethod(code = "agreementadvancesteps_getlikename")
    @ApiOperation("根据步骤名称分页获取合同推进步骤（模糊匹配）")
    @ApiImplicitParams({@ApiImplicitParam(name = "name", value = "模糊匹配：步骤名称"),
                        @ApiImplicitParam(name = "page", value = "页码"),
                        @ApiImplicitParam(name = "rows", value = "每页数据条数")})
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<AgreementAdvanceStepsDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "") String name,
                                         @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                         @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        // No checks on this search: a request with no query parameters reaches the service as name
        // "", page 1 and rows 10, and any page or rows a client sends, including zero or negative
        // values, is passed on unchanged.
        return agreementAdvanceStepsService.getLikeName(name, page, rows);
    }

}
