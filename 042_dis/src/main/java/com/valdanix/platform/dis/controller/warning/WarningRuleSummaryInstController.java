/*
 * Provides HTTP endpoints for summary warning rule instances, each a thin wrapper that hands work
 * to the injected IWarningRuleSummaryInstService and returns its outcome inside RestResultDto.
 * Page and list queries populate a WarningRuleSummaryInstFilterDto with LIKE matching on code and
 * name and exact matching on scope, rule, factor, factor type, device type and factor type compute
 * ids. Save, update, lookup by id, batch delete from a comma-separated body and a code uniqueness
 * check complete the set. Every handler catches any Exception and answers with
 * RestResultDto.newFalid, carrying a fixed message and the exception's message.
 */
package com.valdanix.platform.dis.controller.warning;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.warn.WarningRuleSummaryInstFilterDto;
import com.valdanix.platform.dis.dto.warning.WarningRuleSummaryInstDto;
import com.valdanix.platform.dis.service.warning.IWarningRuleSummaryInstService;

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

@RestController
@RequestMapping(value = "/vortex/platform/dis/warningRuleSummaryInst")
public class WarningRuleSummaryInstController {
    /**
     * Logger named after the runtime class, used by each catch block below.
     */
    private final Logger logger =  LoggerFactory.getLogger(this.getClass());

    /**
     * Spring field injection; each handler calls it without further setup.
     */
    @Autowired
    private IWarningRuleSummaryInstService warningRuleSummaryInstService;

    /**
     * 描述：  查询汇总预警实例规则（分页）
     */
    @RequestMapping(value = "findPage", method={RequestMethod.POST,RequestMethod.GET})
    public RestResultDto<?> findPage(String code, String name, String scope,
                                     Long ruleId, Long factorId, Long factorTypeId,
                                     Long deviceTypeId, Long factorTypeComputeId, int page, int rows){
        // Unannotated arguments bind by name from query or form parameters. page and rows are
        // primitive int, so a request without them fails during binding, before this try block and
        // outside its catch.
        try {
            WarningRuleSummaryInstFilterDto filter = new WarningRuleSummaryInstFilterDto();
            // The controller sets every criterion, including nulls for absent parameters, and
            // leaves their interpretation to the service.
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setScope_EQ(scope);
            filter.setRuleId_EQ(ruleId);
            filter.setFactorId_EQ(factorId);
            filter.setFactorTypeId_EQ(factorTypeId);
            filter.setDeviceTypeId_EQ(deviceTypeId);
            filter.setFactorTypeComputeId_EQ(factorTypeComputeId);

            return RestResultDto.newSuccess(warningRuleSummaryInstService.findPage(filter, page, rows));

        }catch (Exception e){
            String error_msg = "查询汇总预警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  查询汇总预警实例规则（不分页）
     */
    @RequestMapping(value = "findList", method={RequestMethod.POST,RequestMethod.GET})
    public RestResultDto<?> findList(String code, String name, String scope,
                                     Long ruleId, Long factorId, Long factorTypeId,
                                     Long deviceTypeId, Long factorTypeComputeId){
        try {
            // Built exactly like findPage's filter, so the two endpoints differ only in whether
            // the service pages the result.
            WarningRuleSummaryInstFilterDto filter = new WarningRuleSummaryInstFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setScope_EQ(scope);
            filter.setRuleId_EQ(ruleId);
            filter.setFactorId_EQ(factorId);
            filter.setFactorTypeId_EQ(factorTypeId);
            filter.setDeviceTypeId_EQ(deviceTypeId);
            filter.setFactorTypeComputeId_EQ(factorTypeComputeId);

            return RestResultDto.newSuccess(warningRuleSummaryInstService.findList(filter));

        }catch (Exception e){
            String error_msg = "查询汇总预警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  新增汇总预警实例规则
     */
    @PostMapping(value = "save")
    public RestResultDto<?> save(@RequestBody WarningRuleSummaryInstDto dto){
        try {
            // Whatever the service's save returns is passed back as the success payload.
            return RestResultDto.newSuccess(warningRuleSummaryInstService.save(dto));

        }catch (Exception e){
            String error_msg = "新增汇总预警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());

            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  更新汇总预警规则实例
     */
    @PostMapping(value = "update")
    public RestResultDto<?> update(@RequestBody WarningRuleSummaryInstDto dto){
        try {
            // update's result is not used; success is reported as true once the call returns
            // without throwing.
            warningRuleSummaryInstService.update(dto);

            return RestResultDto.newSuccess(true);

        }catch (Exception e){
            String error_msg = "更新汇总预警规则实例失败";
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
            // Whatever findOne returns for this id is wrapped as success, with no check here.
            return RestResultDto.newSuccess(warningRuleSummaryInstService.findOne(id));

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
            // Splitting "12,,15" on commas gives "12", "" and "15"; the empty entry is skipped,
            // and ids 12 and 15 are sent to deleteByIds.
            String[] id_arr = ids.split(",");
            for (String id : id_arr){
                if (!StringUtils.isEmpty(id)) {
                    // A padded or non-numeric entry such as " 15" makes Long.valueOf throw. The
                    // whole request then fails in the catch, and deleteByIds is never reached.
                    _ids.add(Long.valueOf(id));
                }
            }
            warningRuleSummaryInstService.deleteByIds(_ids);

            return RestResultDto.newSuccess(true);
        }catch (Exception e){
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    /**
     * 描述：  校验编码是否唯一
     */
    @GetMapping(value = "isExist")
    public RestResultDto<?> isExist(String code, Long id){
        try {
            // The boolean is negated, so the caller receives true when isExist returns false for
            // the given code and id.
            return RestResultDto.newSuccess(!warningRuleSummaryInstService.isExist(code, id));

        }catch (Exception e){
            String error_msg = "验证编码唯一性失败";
            e.printStackTrace();
            logger.error(error_msg,e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
}
