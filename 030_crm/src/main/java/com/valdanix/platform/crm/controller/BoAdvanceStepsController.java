/*
 * Exposes HTTP endpoints under /boAdvanceSteps to create, delete, update, read, list and search by
 * name the 商机推进步骤 records. Each handler checks its required inputs with ParamUtils.isEmpty and
 * then hands the request to BoAdvanceStepsService. It returns that service's Result unchanged. The
 * controller keeps no state besides the injected service, so the handlers are independent of one
 * another and need no call order.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.BoAdvanceStepsDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.BoAdvanceStepsService;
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

/**
 * <p>
 * 商机推进步骤 前端控制器
 * </p>
 *
 */
@RequestMapping("/boAdvanceSteps")
@RestController
@Api(description ="商机推进步骤管理接口")
public class BoAdvanceStepsController{

    /**
     * This is the only collaborator, and every handler below ends in one call to it with no work
     * done on the result afterwards.
     */
    @Autowired
    private BoAdvanceStepsService boAdvanceStepsService;

    @AccessMethod(code = "boadvancesteps_add")
    @ApiOperation(value = "添加商机推进步骤")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody BoAdvanceStepsDto boAdvanceStepsDto){
        // Only name, orderIndex and score are checked on create; an id present in the body is not
        // checked here.
        ParamUtils.isEmpty("name", boAdvanceStepsDto.getName());
        ParamUtils.isEmpty("orderIndex", boAdvanceStepsDto.getOrderIndex());
        ParamUtils.isEmpty("score", boAdvanceStepsDto.getScore());
        return boAdvanceStepsService.addBoAdvanceSteps(boAdvanceStepsDto);
    }

    @AccessMethod(code = "boadvancesteps_deletebyid")
    @ApiOperation(value = "根据id删除商机推进步骤")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "id", value = "商机推进步骤id")
    })
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id){
        // The id arrives as a query-string parameter of a PUT request, not in the path or a body.
        ParamUtils.isEmpty("id", id);
        return boAdvanceStepsService.deleteBoAdvanceSteps(id);
    }

    @AccessMethod(code = "boadvancesteps_deletebatchbyid")
    @ApiOperation(value = "根据id删除商机推进步骤（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "商机推进步骤id列表")
    })
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids){
        // The list is checked as a whole first and then element by element, so a request such as
        // ids=3&ids= has its second, empty entry checked on its own before the service is called.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids){
            ParamUtils.isEmpty("id", id);
        }
        // The whole list goes to the service in a single call rather than one delete call per id.
        return boAdvanceStepsService.deleteBoAdvanceStepsBatch(ids);
    }

    @AccessMethod(code = "boadvancesteps_update")
    @ApiOperation(value = "根据id修改商机推进步骤的名称和所得分值")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<BoAdvanceStepsDto> update(@RequestBody BoAdvanceStepsDto boAdvanceStepsDto){
        // Update checks id, name and score but not orderIndex, so unlike add the order field is
        // not among the inputs required here.
        ParamUtils.isEmpty("id", boAdvanceStepsDto.getId());
        ParamUtils.isEmpty("name", boAdvanceStepsDto.getName());
        ParamUtils.isEmpty("score", boAdvanceStepsDto.getScore());
        return boAdvanceStepsService.updateBoAdvanceSteps(boAdvanceStepsDto);
    }

    @AccessMethod(code = "boadvancesteps_getbyid")
    @ApiOperation(value = "根据id获取商机推进步骤")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "商机推进步骤id")
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<BoAdvanceStepsDto> getById(@RequestParam("id") Long id){
        ParamUtils.isEmpty("id", id);
        return boAdvanceStepsService.getById(id);
    }

    @AccessMethod(code = "boadvancesteps_findlist")
    @ApiOperation(value = "查找商机推进步骤列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<BoAdvanceStepsDto>> findList(){
        // Takes no paging or filter parameters and returns whatever list the service produces.
        return boAdvanceStepsService.findList();
    }

    @AccessMethod(code = "boadvancesteps_getlikename")
    @ApiOperation(value = "根据步骤名称分页获取商机推进步骤（模糊匹配）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "name", value = "模糊匹配：步骤名称"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/getLikeName", method = RequestMethod.GET)
    Result<Page<BoAdvanceStepsDto>> getLikeName(@RequestParam(value = "name", required = false, defaultValue = "") String name,
                                                @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                                @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows){
        // Omitted parameters fall back to their defaults, so a bare GET
        // /boAdvanceSteps/getLikeName becomes getLikeName("", 1, 10). No checks run on name, page
        // or rows before the call.
        return boAdvanceStepsService.getLikeName(name, page, rows);
    }
}
