/*
 * Manages received plans under /receivedPlan. The endpoints create plans in a batch for one
 * agreement, delete one or many, update one, read one, list by contract code, search in pages, and
 * record an actual received amount against one issue of an agreement. Handlers check required
 * fields with ParamUtils.isEmpty and then hand off to ReceivedPlanService. addBatch is the only
 * handler that also rewrites the incoming DTOs before delegating. findPage chooses between two
 * service overloads depending on whether a contract code was given.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ReceivedPlanDto;
import com.valdanix.platform.crm.dto.ReceivedPlansDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.security.CurrentUser;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.ReceivedPlanService;
import com.valdanix.platform.crm.util.ParamUtils;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.LinkedHashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/receivedPlan")
@RestController
@Api(description = "回款计划管理接口")
public class ReceivedPlanController {

    @Autowired
    private ReceivedPlanService receivedPlanService;


    @AccessMethod(code = "receivedplan_addbatch")
    @ApiOperation(value = "添加回款计划（批量）")
    @RequestMapping(value = "/addBatch", method = RequestMethod.POST)
    public Result<Boolean> addBatch(@RequestBody ReceivedPlansDto receivedPlansDto,
                                    @CurrentUser DingUserDetails user) {
        // agreementId comes from the wrapper, not from the individual plans. The loop below copies
        // it onto every plan, overwriting any agreementId a plan carried in the body.
        Long agreementId = receivedPlansDto.getAgreementId();
        LinkedHashSet<ReceivedPlanDto> receivedPlans = receivedPlansDto.getReceivedPlans();
        ParamUtils.isEmpty("agreementId", agreementId);
        // This check is written out explicitly instead of going through ParamUtils. It throws
        // ParamErrorException with PARAM_EMPTY both for a missing set and for a set with zero
        // plans.
        if (receivedPlans == null || receivedPlans.size() == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "receivedPlans");
        }
        // Checking and rewriting happen in one pass, in insertion order because the set is a
        // LinkedHashSet. The service is called only after the loop has finished with every plan.
        for(ReceivedPlanDto receivedPlanDto : receivedPlans){
            ParamUtils.isEmpty("issue", receivedPlanDto.getIssue());
            ParamUtils.isEmpty("projectNodeId", receivedPlanDto.getProjectNodeId());
            ParamUtils.isEmpty("planReceivedAmount", receivedPlanDto.getPlanReceivedAmount());
            ParamUtils.isEmpty("planReceivedTime", receivedPlanDto.getPlanReceivedTime());
            receivedPlanDto.setAgreementId(agreementId);
            // Each new plan is given the same fixed status string, replacing whatever status the
            // client sent.
            receivedPlanDto.setStatus("未完成");
        }
        // The agreement id reaches the service twice, once as an argument and once inside each
        // plan.
        return receivedPlanService.addReceivedPlanBatch(agreementId, receivedPlans);
    }

    @AccessMethod(code = "receivedplan_deletebyid")
    @ApiOperation(value = "根据id删除回款计划")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "id", value = "回款计划id", required = true, dataType = "long")})
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam(value = "id") Long id) {
        // id is required by Spring and then checked again before the delete.
        ParamUtils.isEmpty("id", id);
        return receivedPlanService.deleteReceivedPlan(id);
    }


    @AccessMethod(code = "receivedplan_deletebatchbyid")
    @ApiOperation(value = "根据id删除回款计划（批量）")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "ids", value = "回款计划id列表", required = true, allowMultiple = true, dataType = "long")})
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam(value = "ids") List<Long> ids) {
        // Same handling as the project type batch delete: the list is checked as a whole, then
        // each id is checked for null entries.
        ParamUtils.isEmpty("ids", ids);
        for (Long id : ids) {
            ParamUtils.isEmpty("id", id);
        }
        return receivedPlanService.deleteReceivedPlanBatch(ids);
    }

    @AccessMethod(code = "receivedplan_update")
    @ApiOperation(value = "根据id修改回款计划")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody ReceivedPlanDto receivedPlanDto) {
        // Unlike addBatch, update expects agreementId in the body and does not reset status, so
        // any status the client supplies is passed to the service as sent.
        ParamUtils.isEmpty("id", receivedPlanDto.getId());
        ParamUtils.isEmpty("agreementId", receivedPlanDto.getAgreementId());
        ParamUtils.isEmpty("issue", receivedPlanDto.getIssue());
        ParamUtils.isEmpty("projectNodeId", receivedPlanDto.getProjectNodeId());
        ParamUtils.isEmpty("planReceivedAmount", receivedPlanDto.getPlanReceivedAmount());
        ParamUtils.isEmpty("planReceivedTime", receivedPlanDto.getPlanReceivedTime());
        return receivedPlanService.updateReceivedPlan(receivedPlanDto);
    }

    @AccessMethod(code = "receivedplan_getbyid")
    @ApiOperation(value = "根据id获取回款计划")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "id", value = "回款计划id", required = true, dataType = "long")})
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<ReceivedPlanDto> getById(@RequestParam(value = "id") Long id) {
        // id is required by Spring and then checked before the lookup.
        ParamUtils.isEmpty("id", id);
        return receivedPlanService.getById(id);
    }

    @AccessMethod(code = "receivedplan_findlist")
    @ApiOperation(value = "根据合同编号查找回款计划（包含回款明细）列表")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "code", value = "合同编号", dataType = "String"),
            @ApiImplicitParam(name = "hasReceived", value = "是否筛选掉未提交回款申请的回款计划", dataType = "boolean", defaultValue = "false")})
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<ReceivedPlanDto>> findList(@RequestParam(value = "code", required = false) String code,
                                           @RequestParam(value = "hasReceived", required = false, defaultValue = "false") Boolean hasReceived) {
        // code is optional and may be null, and hasReceived defaults to false. For example,
        // /findList?code=X calls findList("X", false).
        return receivedPlanService.findList(code, hasReceived);
    }

    @AccessMethod(code = "receivedplan_findpage")
    @ApiOperation(value = "根据合同编号、负责回款计划的项目经理和回款计划状态分页查找回款计划（模糊匹配）")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "code", value = "合同编号", dataType = "string"),
            @ApiImplicitParam(name = "projectManager", value = "模糊匹配：负责回款计划的项目经理", dataType = "string"),
            @ApiImplicitParam(name = "status", value = "模糊匹配：回款计划状态", dataType = "string"),
            @ApiImplicitParam(name = "startTime", value = "计划回款 开始时间", dataType = "long"),
            @ApiImplicitParam(name = "endTime", value = "计划回款 结束时间", dataType = "long"),
            @ApiImplicitParam(name = "page", value = "页码", dataType = "int", defaultValue = "1"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数", dataType = "int", defaultValue = "10")})
    @RequestMapping(value = "/findPage", method = RequestMethod.GET)
    Result<Page<ReceivedPlanDto>> findPage(@RequestParam(value = "code", required = false) String code,
                                           @RequestParam(value = "projectManager", required = false, defaultValue = "") String projectManager,
                                           @RequestParam(value = "status", required = false, defaultValue = "") String status,
                                           @RequestParam(value = "startTime", required = false) Long startTime,
                                           @RequestParam(value = "endTime", required = false) Long endTime,
                                           @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                           @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        // StringUtils.isEmpty is true for both null and "", so a missing code and code= both take
        // the overload without a code. Any non-empty code, even one made only of spaces, takes the
        // code-filtered overload.
        if (StringUtils.isEmpty(code)) {
            // projectManager and status default to empty strings, while startTime and endTime stay
            // null when absent. With no parameters at all this becomes findPage("", "", null,
            // null, 1, 10).
            return receivedPlanService.findPage(projectManager, status, startTime, endTime, page, rows);
        } else {
            // Same arguments as above, with the non-empty code placed first.
            return receivedPlanService.findPage(code, projectManager, status, startTime, endTime, page, rows);
        }
    }

    @AccessMethod(code = "receivedplan_applyreceivedamount")
    @ApiOperation(value = "针对回款计划=>针对合同 添加回款申请")
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "agreementId", value = "合同id", required = true, dataType = "long"),
            @ApiImplicitParam(name = "issue", value = "回款计划期次：第几期", required = true, dataType = "long"),
            @ApiImplicitParam(name = "realReceivedAmount", value = "回款计划的实际回款金额", required = true, dataType = "long"),
            @ApiImplicitParam(name = "realReceivedTime", value = "回款计划的实际回款日期", required = true, dataType = "long"),
            @ApiImplicitParam(name = "remark", value = "备注", dataType = "string")})
    @RequestMapping(value = "/applyReceivedAmount", method = RequestMethod.PUT)
    Result<Boolean> applyReceivedAmount(@RequestParam(value = "agreementId") Long agreementId,
                                        @RequestParam(value = "issue") Integer issue,
                                        @RequestParam(value = "realReceivedAmount") Integer realReceivedAmount,
                                        @RequestParam(value = "realReceivedTime") Long realReceivedTime,
                                        @RequestParam(value = "remark", required = false) String remark,
                                        @CurrentUser DingUserDetails user) {
        // All four values are required @RequestParams, so Spring fails binding on a missing one
        // before these checks run. Only remark may be null, and it is passed on unchecked together
        // with the current user.
        ParamUtils.isEmpty("agreementId", agreementId);
        ParamUtils.isEmpty("issue", issue);
        ParamUtils.isEmpty("realReceivedAmount", realReceivedAmount);
        ParamUtils.isEmpty("realReceivedTime", realReceivedTime);
        return receivedPlanService.applyReceivedAmount(agreementId, issue, realReceivedAmount, realReceivedTime, remark, user);
    }


}
