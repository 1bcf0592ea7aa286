/*
 * Exposes one paged search over 商机指派记录 under /boAssignLog and passes the opportunity-name and
 * assignee filters straight to BoAssignLogService. The handler holds no state and checks nothing,
 * so all filtering and paging happen in the service.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.BoAssignLogDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.BoAssignLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 商机指派记录 前端控制器
 * </p>
 *
 */
@RequestMapping("/boAssignLog")
@RestController
@Api(description ="商机指派记录管理接口")
public class BoAssignLogController{

    /**
     * This is the only collaborator, and the controller's one handler returns its Result
     * unchanged.
     */
    @Autowired
    private BoAssignLogService boAssignLogService;

    @AccessMethod(code = "boassignlog_getlikebusinessopportunitynameandassignto")
    @ApiOperation(value = "根据商机名称和指派人分页查找商机指派记录（模糊匹配）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "businessOpportunityName", value = "模糊匹配：商机名称"),
            @ApiImplicitParam(name = "assignTo", value = "模糊匹配：指派人"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/getLikeBusinessOpportunityNameAndAssignTo", method = RequestMethod.GET)
    Result<Page<BoAssignLogDto>> getLikeBusinessOpportunityNameAndAssignTo(@RequestParam(value = "businessOpportunityName", required = false, defaultValue = "") String businessOpportunityName,
                                                                           @RequestParam(value = "assignTo", required = false, defaultValue = "") String assignTo,
                                                                           @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                                                           @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows){
        // Every parameter is optional, so with none given the call becomes
        // getLikeBusinessOpportunityNameAndAssignTo("", "", 1, 10). Supplying only assignTo=abc
        // still passes an empty name filter beside it. Both filters are strings for fuzzy
        // matching, not ids, and page and rows are passed through without any range check.
        return boAssignLogService.getLikeBusinessOpportunityNameAndAssignTo(businessOpportunityName, assignTo, page, rows);
    }
}
