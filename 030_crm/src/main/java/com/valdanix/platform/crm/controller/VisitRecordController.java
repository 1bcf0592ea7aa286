/*
 * Exposes visit-record create, delete, update, lookup and time-window search over HTTP under
 * /visitRecord, turning each request into one VisitRecordService call. Every handler carries an
 * @AccessMethod code string, runs ParamUtils.isEmpty on the inputs it needs, and returns the
 * service's Result unchanged. The controller holds no state beyond the injected service. Create is
 * a POST with a JSON body, the two deletes and update are PUT, and lookups are GET. findInTime is
 * the only handler that branches, choosing between two service searches by whether a
 * business-opportunity id was supplied.
 */
package com.valdanix.platform.crm.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.VisitRecordDto;
import com.valdanix.platform.crm.security.AccessMethod;
import com.valdanix.platform.crm.service.VisitRecordService;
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
 * 拜访记录接口
 */
@RequestMapping("/visitRecord")
@RestController
@Api(description="拜访记录管理接口")
public class VisitRecordController {
    /**
     * Field-injected by Spring; every handler delegates to this one collaborator.
     */
    @Autowired
    private VisitRecordService visitRecordService;

    /**
     * The whole DTO comes from the JSON body, but only visitWay and businessOpportunityId are
     * checked here; other fields reach addVisitRecord as sent, and the Long in the Result is
     * whatever the service reports.
     */
    @AccessMethod(code = "visitrecord_add")
    @ApiOperation(value = "添加拜访记录")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public Result<Long> add(@RequestBody VisitRecordDto visitRecordDto) {
        ParamUtils.isEmpty("visitWay", visitRecordDto.getVisitWay());
        ParamUtils.isEmpty("businessOpportunityId", visitRecordDto.getBusinessOpportunityId());
        return visitRecordService.addVisitRecord(visitRecordDto);
    }

    /**
     * Deletion is mapped to PUT, so an HTTP DELETE to this path will not reach this handler.
     */
    @AccessMethod(code = "visitrecord_deletebyid")
    @ApiOperation(value = "根据id删除拜访记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "拜访记录id")
    })
    @RequestMapping(value = "/deleteById", method = RequestMethod.PUT)
    public Result<Boolean> deleteById(@RequestParam("id") Long id) {
        ParamUtils.isEmpty("id", id);
        return visitRecordService.deleteVisitRecord(id);
    }

    /**
     * ids binds from the query string, so ids=3&ids=7 or ids=3,7 both yield [3, 7]. The list
     * itself is checked first, then each element, and only then is the whole list passed to the
     * service in one call.
     */
    @AccessMethod(code = "visitrecord_deletebatchbyid")
    @ApiOperation(value = "根据id删除拜访记录（批量）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "ids", value = "拜访记录id列表")
    })
    @RequestMapping(value = "/deleteBatchById", method = RequestMethod.PUT)
    public Result<Boolean> deleteBatchById(@RequestParam("ids") List<Long> ids) {
        ParamUtils.isEmpty("ids", ids);
        for (Long id: ids) {
            ParamUtils.isEmpty("id", id);
        }
        return visitRecordService.deleteVisitRecordBatch(ids);
    }

    /**
     * The checked fields differ from add: id is required because it selects the record to change,
     * while businessOpportunityId is not checked here.
     */
    @AccessMethod(code = "visitrecord_update")
    @ApiOperation(value = "根据id修改拜访记录")
    @RequestMapping(value = "/update", method = RequestMethod.PUT)
    Result<Boolean> update(@RequestBody VisitRecordDto visitRecordDto) {
        ParamUtils.isEmpty("id", visitRecordDto.getId());
        ParamUtils.isEmpty("visitWay", visitRecordDto.getVisitWay());
        return visitRecordService.updateVisitRecord(visitRecordDto);
    }

    @AccessMethod(code = "visitrecord_getbyid")
    @ApiOperation(value = "根据id获取拜访记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "拜访记录id")
    })
    @RequestMapping(value = "/getById", method = RequestMethod.GET)
    Result<VisitRecordDto> getById(@RequestParam("id") Long id) {
        ParamUtils.isEmpty("id", id);
        return visitRecordService.getById(id);
    }

    @AccessMethod(code = "visitrecord_findlist")
    @ApiOperation(value = "查找拜访记录列表")
    @RequestMapping(value = "/findList", method = RequestMethod.GET)
    Result<List<VisitRecordDto>> findList() {
        return visitRecordService.findList();
    }

    /**
     * All five parameters are optional. page and rows default to 1 and 10, while startTime and
     * endTime stay null when omitted and are forwarded as they are, so the service decides how an
     * open-ended window is treated.
     */
    @AccessMethod(code = "visitrecord_findintime")
    @ApiOperation("分页查找指定时间段内对某个商机的拜访记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "businessOpportunityId", value = "商机id"),
            @ApiImplicitParam(name = "startTime", value = "拜访 开始时间"),
            @ApiImplicitParam(name = "endTime", value = "拜访 结束时间"),
            @ApiImplicitParam(name = "page", value = "页码"),
            @ApiImplicitParam(name = "rows", value = "每页数据条数")
    })
    @RequestMapping(value = "/findInTime", method = RequestMethod.GET)
    Result<Page<VisitRecordDto>> findInTime(@RequestParam(value = "businessOpportunityId", required = false) Long businessOpportunityId,
                                            @RequestParam(value = "startTime", required = false) Long startTime,
                                            @RequestParam(value = "endTime", required = false) Long endTime,
                                            @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                            @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows) {
        // 如果商机id没有，则返回全部拜访记录
        if(businessOpportunityId == null){
            // Uses the same time bounds and paging as the other branch; only the opportunity
            // filter is dropped.
            return visitRecordService.findInTime(startTime, endTime, page, rows);
        }else{
            return visitRecordService.findByBusinessOpportunity(businessOpportunityId, startTime, endTime, page, rows);
        }
    }
}
