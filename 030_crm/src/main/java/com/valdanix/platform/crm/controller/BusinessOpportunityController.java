/*
 * Exposes HTTP endpoints under /businessOpportunity to create, update, delete, read, search and
 * assign 商机, and to replace their 推进记录 (advance logs). Handlers check required fields with
 * ParamUtils.isEmpty. The create, update and log-batch handlers also insist on a non-empty
 * advance-log list in which each entry carries a step id and a time. Two handlers resolve the
 * signed-in DingUserDetails into a user id through UserService and use that id in place of a query
 * parameter, while create passes the user object itself to the service. All remaining work is
 * delegated to BusinessOpportunityService, whose Result is returned as is.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.BoAdvanceLogDto;
import com.valdanix.platform.crm.dto.BoAdvanceLogsDto;
import com.valdanix.platform.crm.dto.BusinessOpportunityDto;
import com.valdanix.platform.crm.dto.security.UserDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.BusinessOpportunityService;
import com.valdanix.platform.crm.service.security.UserService;
import com.valdanix.platform.crm.util.ParamUtils;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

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
 * 商机 前端控制器
 * </p>
 *
 */
@RequestMapping("/businessOpportunity")
@RestController
@Api(description ="商机管理接口")
public class BusinessOpportunityController{

    /**
     * Holds all opportunity logic, and each handler ends in exactly one call to it.
     */
    @Autowired
    private BusinessOpportunityService businessOpportunityService;

    /**
     * Used only by createByMyself and assignToMe, to turn the current user's userUserId into the
     * id of the matching UserDto.
     */
    @Autowired
    private UserService userService;

    @AccessMethod(code = "businessopportunity_add")
    @ApiOperation(value = "添加商机")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody BusinessOpportunityDto businessOpportunityDto, @CurrentUser DingUserDetails user){
        // Name, product types, project status and customer are checked one field at a time before
        // the advance-log list is examined.
        ParamUtils.isEmpty("name", businessOpportunityDto.getName());
        ParamUtils.isEmpty("productTypes", businessOpportunityDto.getProductTypes());
        ParamUtils.isEmpty("projectStatusId", businessOpportunityDto.getProjectStatusId());
        ParamUtils.isEmpty("customerId", businessOpportunityDto.getCustomerId());

        List<BoAdvanceLogDto> boAdvanceLogs = businessOpportunityDto.getBoAdvanceLogs();
        // The list is checked by hand rather than with ParamUtils, so both a missing list and an
        // empty [] raise ParamErrorException with PARAM_EMPTY naming boAdvanceLogs.
        if (boAdvanceLogs == null || boAdvanceLogs.size() == 0){
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "boAdvanceLogs");
        }
        // Each log entry needs a step id and a time. Its other fields, including its opportunity
        // id, are not checked on create.
        for (BoAdvanceLogDto boAdvanceLog : boAdvanceLogs){
            ParamUtils.isEmpty("boAdvanceLog's boAdvanceStepsId", boAdvanceLog.getBoAdvanceStepsId());
            ParamUtils.isEmpty("boAdvanceLog's time", boAdvanceLog.getTime());
        }
        // Unlike update, create passes the current DingUserDetails to the service along with the
        // DTO.
        return businessOpportunityService.addBusinessOpportunity(businessOpportunityDto, user);
    }

    @AccessMethod(code = "businessopportunity_deletebyid")
    @ApiOperation(value = "根据id删除商机")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "id", value = "商机id")
    })
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id){
        // Deletion takes the id as a query parameter on a PUT request.
        ParamUtils.isEmpty("id", id);
        return businessOpportunityService.deleteBusinessOpportunity(id);
    }

    @AccessMethod(code = "businessopportunity_deletebatchbyid")
    @ApiOperation(value = "根据id删除商机（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "商机id列表")
    })
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids){
        // The list is checked as a whole and then per element, so an empty entry inside it is
        // checked on its own before the batch delete.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids){
            ParamUtils.isEmpty("id", id);
        }
        return businessOpportunityService.deleteBusinessOpportunityBatch(ids);
    }

    @AccessMethod(code = "businessopportunity_update")
    @ApiOperation(value = "根据id修改商机")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody BusinessOpportunityDto businessOpportunityDto){
        // Update repeats the create checks and adds a required id, but it does not pass the
        // current user to the service.
        ParamUtils.isEmpty("id", businessOpportunityDto.getId());
        ParamUtils.isEmpty("name", businessOpportunityDto.getName());
        ParamUtils.isEmpty("productTypes", businessOpportunityDto.getProductTypes());
        ParamUtils.isEmpty("projectStatusId", businessOpportunityDto.getProjectStatusId());
        ParamUtils.isEmpty("customerId", businessOpportunityDto.getCustomerId());

        // Same empty-list rule as add: every update must carry at least one advance log.
        List<BoAdvanceLogDto> boAdvanceLogs = businessOpportunityDto.getBoAdvanceLogs();
        if (boAdvanceLogs == null || boAdvanceLogs.size() == 0){
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "boAdvanceLogs");
        }
        for (BoAdvanceLogDto boAdvanceLog : boAdvanceLogs){
            ParamUtils.isEmpty("boAdvanceLog's boAdvanceStepsId", boAdvanceLog.getBoAdvanceStepsId());
            ParamUtils.isEmpty("boAdvanceLog's time", boAdvanceLog.getTime());
        }
        // Returns only a Boolean, not the updated opportunity.
        return businessOpportunityService.updateBusinessOpportunity(businessOpportunityDto);
    }

    @AccessMethod(code = "businessopportunity_getbyid")
    @ApiOperation(value = "根据id获取商机")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "商机id")
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<BusinessOpportunityDto> getById(@RequestParam("id") Long id){
        ParamUtils.isEmpty("id", id);
        return businessOpportunityService.getById(id);
    }

    @AccessMethod(code = "businessopportunity_findlist")
    @ApiOperation(value = "查找商机列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<BusinessOpportunityDto>> findList(){
        // Takes no paging or filters; the service decides what the full list contains.
        return businessOpportunityService.findList();
    }

    @AccessMethod(code = "businessopportunity_getlikenameandassignTo")
    @ApiOperation(value = "根据商机名称和商机负责人分页查找在指定时间段内预计落地的商机（模糊匹配）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "name", value = "模糊匹配：商机名称"),
            @ApiImplicitParam(name = "assignTo", value = "模糊匹配：负责商机的用户"),
            @ApiImplicitParam(name = "startTime", value = "预计落地 开始时间"),
            @ApiImplicitParam(name = "endTime", value = "预计落地 结束时间"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/getLikeNameAndAssignTo", method = RequestMethod.GET)
    Result<Page<BusinessOpportunityDto>> getLikeNameAndAssignTo(@RequestParam(value = "name", required = false, defaultValue = "") String name,
                                                                @RequestParam(value = "assignTo", required = false, defaultValue = "") String assignTo,
                                                                @RequestParam(value = "startTime", required = false) Long startTime,
                                                                @RequestParam(value = "endTime", required = false) Long endTime,
                                                                @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                                                @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows){
        // startTime and endTime have no defaults, so leaving either out passes null to the
        // service; with nothing given, the call becomes getLikeNameAndAssignTo("", "", null, null,
        // 1, 10). Here assignTo is a string for fuzzy matching, whereas createByMyself and
        // assignToMe take assignTo as a numeric user id.
        return businessOpportunityService.getLikeNameAndAssignTo(name, assignTo, startTime, endTime, page, rows);
    }

    /**
     * The optional assignTo from the query string is forwarded as given and may be null; only
     * createBy is taken from the signed-in user.
     */
    @AccessMethod(code = "businessopportunity_createbymyself")
    @ApiOperation(value = "查找我创建的商机（项目）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "createBy", value = "创建商机的用户id"),
            @ApiImplicitParam(name = "assignTo", value = "指派到的用户id"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/createByMyself", method = RequestMethod.GET)
    Result<Page<BusinessOpportunityDto>> createByMyself(@RequestParam(value = "createBy", required = false) Long createBy,
                                                        @RequestParam(value = "assignTo", required = false) Long assignTo,
                                                        @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                                        @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows,
                                                        @CurrentUser DingUserDetails user){
        // the creator is always the current user, whatever was passed in
        createBy = userService.getByUserUserId(user.getUserUserId()).getRet().getId();
        // By this point createBy holds the UserDto id found through getByUserUserId. For example,
        // a signed-in user whose UserDto id is 42 is served with createBy=42 even when the request
        // said createBy=7.
        return businessOpportunityService.createByMyself(createBy, assignTo, page, rows);
    }

    /**
     * Mirror of createByMyself: here createBy is forwarded as given and may be null, while
     * assignTo is taken from the signed-in user.
     */
    @AccessMethod(code = "businessopportunity_assigntome")
    @ApiOperation(value = "查找指派给我的商机（项目）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "createBy", value = "创建商机的用户id"),
            @ApiImplicitParam(name = "assignTo", value = "指派到的用户id"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/assignToMe", method = RequestMethod.GET)
    Result<Page<BusinessOpportunityDto>> assignToMe(@RequestParam(value = "createBy", required = false) Long createBy,
                                                    @RequestParam(value = "assignTo", required = false) Long assignTo,
                                                    @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                                    @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows,
                                                    @CurrentUser DingUserDetails user){
        // the assignee is always the current user, whatever was passed in
        assignTo = userService.getByUserUserId(user.getUserUserId()).getRet().getId();
        // assignTo now holds the current user's UserDto id, so a request with assignTo=7 from user
        // 42 is served as assignTo=42. Any createBy that was supplied still filters the results.
        return businessOpportunityService.assignToMe(createBy, assignTo, page, rows);
    }

    @AccessMethod(code = "businessopportunity_assign")
    @ApiOperation(value = "将商机指派给指定用户")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "商机id"),
            @ApiImplicitParam(name = "userId", value = "用户的id"),
    })
    @RequestMapping(value = "/assign", method = RequestMethod.PUT)
    Result<BusinessOpportunityDto> assign(@RequestParam("id") Long id, @RequestParam("userId") Long userId){
        // Both the opportunity id and the target user id are required, and the service answers
        // with the opportunity DTO rather than a Boolean.
        ParamUtils.isEmpty("id", id);
        ParamUtils.isEmpty("userId", userId);
        return businessOpportunityService.assign(id, userId);
    }

    @AccessMethod(code = "businessopportunity_updateboadvancelogbatch")
    @ApiOperation(value = "修改商机的推进记录")
    @RequestMapping(value = "/updateBoAdvanceLogBatch", method = RequestMethod.PUT)
    Result<Boolean> updateBoAdvanceLogBatch(@RequestBody BoAdvanceLogsDto boAdvanceLogsDto){
        // The opportunity id is read from the wrapper once and checked before any log entry is
        // examined.
        Long businessOpportunityId = boAdvanceLogsDto.getBusinessOpportunityId();
        ParamUtils.isEmpty("businessOpportunityId", businessOpportunityId);

        List<BoAdvanceLogDto> boAdvanceLogs = boAdvanceLogsDto.getBoAdvanceLogs();
        // Same rule as add and update: a missing or empty list raises ParamErrorException naming
        // boAdvanceLogs.
        if (boAdvanceLogs == null || boAdvanceLogs.size() == 0){
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "boAdvanceLogs");
        }
        for (BoAdvanceLogDto boAdvanceLog : boAdvanceLogs){
            ParamUtils.isEmpty("boAdvanceLog's boAdvanceStepsId", boAdvanceLog.getBoAdvanceStepsId());
            ParamUtils.isEmpty("boAdvanceLog's time", boAdvanceLog.getTime());
            // Each entry is stamped with the wrapper's businessOpportunityId, replacing any id the
            // client put on that entry, so every log passed on points at the one opportunity being
            // edited.
            boAdvanceLog.setBusinessOpportunityId(businessOpportunityId);
        }
        return businessOpportunityService.updateBoAdvanceLogBatch(boAdvanceLogsDto);
    }
}
