/*
 * Exposes HTTP endpoints for summary alarm rule instances under one base path, each handler
 * delegating to the injected IAlarmRuleSummaryInstService and wrapping its result with
 * RestResultDto.newSuccess. Query handlers copy request parameters into an
 * AlarmRuleSummaryInstFilterDto, with code and name as LIKE criteria and the rest as equality
 * criteria, then ask the service for either one page or the full list. Every handler catches any
 * Exception, prints and logs it, and returns RestResultDto.newFalid with a fixed message plus the
 * exception's message. Callers therefore see failures in the response body rather than as an
 * exception raised from the controller.
 */
package com.valdanix.platform.dis.controller.alarm;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryInstDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleSummaryInstFilterDto;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleSummaryInstService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 描述: 汇总报警规则实例  控制器
 */
@RestController
@RequestMapping(value = "/vortex/platform/dis/alarmRuleSummaryInst")
public class AlarmRuleSummaryInstController {
    /**
     * Logger named after the runtime class, so failure lines from every handler identify this
     * controller.
     */
    private final Logger logger =  LoggerFactory.getLogger(this.getClass());

    /**
     * Field-injected by Spring; each handler calls it directly, so an instance created outside the
     * container has no service to call.
     */
    @Autowired
    private IAlarmRuleSummaryInstService alarmRuleSummaryInstService;

    /**
     * 描述：  查询汇总报警规则实例（分页）
     */
    @RequestMapping(value = "findPage", method={RequestMethod.POST,RequestMethod.GET})
    public RestResultDto<?> findPage(String code, String name, String scope,
                                     Long ruleId, Long factorId, Long factorTypeId,
                                     Long deviceTypeId, Long factorTypeComputeId, int page, int rows){
        // Parameters carry no binding annotations, so Spring binds each by name from query or form
        // parameters. page and rows are primitive int, so a request omitting either fails during
        // binding before this try block runs, outside its catch.
        try {
            AlarmRuleSummaryInstFilterDto filter = new AlarmRuleSummaryInstFilterDto();
            // code and name go into LIKE criteria while the remaining arguments go into EQ
            // criteria; absent parameters arrive as null and are passed on unchanged for the
            // service to interpret.
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setScope_EQ(scope);
            filter.setRuleId_EQ(ruleId);
            filter.setFactorId_EQ(factorId);
            filter.setFactorTypeId_EQ(factorTypeId);
            filter.setDeviceTypeId_EQ(deviceTypeId);
            filter.setFactorTypeComputeId_EQ(factorTypeComputeId);

            return RestResultDto.newSuccess(alarmRuleSummaryInstService.findPage(filter, page, rows));

        }catch (Exception e){
            String error_msg = "查询汇总报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  查询汇总报警规则实例（不分页）
     */
    @RequestMapping(value = "findList", method={RequestMethod.POST,RequestMethod.GET})
    public RestResultDto<?> findList(String code, String name, String scope,
                                     Long ruleId, Long factorId, Long factorTypeId,
                                     Long deviceTypeId, Long factorTypeComputeId){
        try {
            AlarmRuleSummaryInstFilterDto filter = new AlarmRuleSummaryInstFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setScope_EQ(scope);
            filter.setRuleId_EQ(ruleId);
            filter.setFactorId_EQ(factorId);
            filter.setFactorTypeId_EQ(factorTypeId);
            filter.setDeviceTypeId_EQ(deviceTypeId);
            filter.setFactorTypeComputeId_EQ(factorTypeComputeId);

            return RestResultDto.newSuccess(alarmRuleSummaryInstService.findList(filter));

        }catch (Exception e){
            String error_msg = "查询汇总报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  新增汇总报警规则实例
     */
    @PostMapping(value = "save")
    public RestResultDto<?> save(@RequestBody AlarmRuleSummaryInstDto dto){
        try {
            // The value returned by the service's save becomes the success payload, unlike update
            // below, which always answers true.
            return RestResultDto.newSuccess(alarmRuleSummaryInstService.save(dto));

        }catch (Exception e){
            String error_msg = "新增汇总报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());

            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  更新汇总报警规则实例
     */
    @PostMapping(value = "update")
    public RestResultDto<?> update(@RequestBody AlarmRuleSummaryInstDto dto){
        try {
            // update returns nothing to this caller; reaching the next line only means no
            // exception was thrown, so success is reported as true.
            alarmRuleSummaryInstService.update(dto);

            return RestResultDto.newSuccess(true);

        }catch (Exception e){
            String error_msg = "更新汇总报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());

            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  根据id查询详情
     */
    @GetMapping(value = "findById")
    public RestResultDto<?> findById(Long id){
        try {
            return RestResultDto.newSuccess(alarmRuleSummaryInstService.findOne(id));

        }catch (Exception e){
            String error_msg = "根据id查询失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  批量删除
     */
    @PostMapping(value = "deletes")
    public RestResultDto<?> deletes(@RequestBody String ids){
        try {
            List<Long> _ids = Lists.newArrayList();
            // The raw request body is split on commas. For example, "3,,7," gives "3", "" and "7",
            // because String.split drops trailing empty strings; the empty entry is then skipped,
            // and ids 3 and 7 are deleted.
            String[] id_arr = ids.split(",");
            for (String id : id_arr){
                if (!StringUtils.isEmpty(id)) {
                    // Long.valueOf rejects surrounding spaces or quotes, so "3, 7" throws
                    // NumberFormatException. The catch turns that into a failure response before
                    // deleteByIds is reached.
                    _ids.add(Long.valueOf(id));
                }
            }
            alarmRuleSummaryInstService.deleteByIds(_ids);

            return RestResultDto.newSuccess(true);
        }catch (Exception e){
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 说明： 校验编码是否唯一
     */
    @GetMapping(value = "isExist")
    public RestResultDto<?> isExist(String code, Long id){
        try {
            // The service answer is negated before wrapping, so the response carries true exactly
            // when isExist returns false for this code and id.
            return RestResultDto.newSuccess(!alarmRuleSummaryInstService.isExist(code, id));

        }catch (Exception e){
            String error_msg = "验证编码唯一性失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }


}
