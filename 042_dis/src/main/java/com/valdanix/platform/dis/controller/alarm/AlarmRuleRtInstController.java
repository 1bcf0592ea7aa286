/*
 * Serves real-time alarm rule instances over HTTP by delegating each endpoint to
 * IAlarmRuleRtInstService. Results go out through RestResultDto.newSuccess. Exceptions raised
 * inside a handler are logged and returned through RestResultDto.newFalid with a fixed message
 * plus the exception text. Query endpoints copy up to eight optional criteria, including rule,
 * factor, device type and compute ids, into an AlarmRuleRtInstFilterDto. Deletes parses a
 * comma-separated id string and passes every parsed id straight to the service.
 */
package com.valdanix.platform.dis.controller.alarm;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtInstDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleRtInstFilterDto;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleRtInstService;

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
 * 实时报警规则实例Controller
 */
@RestController
@RequestMapping("/vortex/platform/dis/alarmRuleRtInst")
public class AlarmRuleRtInstController {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private IAlarmRuleRtInstService alarmRuleRtInstService;

    /**
     * page and rows are primitive ints, so omitting either one fails in Spring's binding before
     * the try block; all other criteria may be omitted and arrive as null.
     */
    @RequestMapping(value = "findPage", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDto<?> findPage(String code, String name, String scope, Long ruleId, Long factorId,
            Long factorTypeId, Long deviceTypeId, Long factorTypeComputeId, int page, int rows) {
        try {
            // Each criterion is copied unchanged into its filter setter; how null values affect
            // the query is up to the service.
            AlarmRuleRtInstFilterDto filter = new AlarmRuleRtInstFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setScope_EQ(scope);
            filter.setRuleId_EQ(ruleId);
            filter.setFactorId_EQ(factorId);
            filter.setFactorTypeId_EQ(factorTypeId);
            filter.setDeviceTypeId_EQ(deviceTypeId);
            filter.setFactorTypeComputeId_EQ(factorTypeComputeId);
            return RestResultDto.newSuccess(alarmRuleRtInstService.findPage(filter, page, rows));
        } catch (Exception e) {
            String error_msg = "查询实时报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Builds the same filter as findPage but asks for the whole matching list without paging.
     */
    @RequestMapping(value = "findList", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDto<?> findList(String code, String name, String scope, Long ruleId, Long factorId,
            Long factorTypeId, Long deviceTypeId, Long factorTypeComputeId) {
        try {
            AlarmRuleRtInstFilterDto filter = new AlarmRuleRtInstFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setScope_EQ(scope);
            filter.setRuleId_EQ(ruleId);
            filter.setFactorId_EQ(factorId);
            filter.setFactorTypeId_EQ(factorTypeId);
            filter.setDeviceTypeId_EQ(deviceTypeId);
            filter.setFactorTypeComputeId_EQ(factorTypeComputeId);
            return RestResultDto.newSuccess(alarmRuleRtInstService.findList(filter));
        } catch (Exception e) {
            String error_msg = "查询实时报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @PostMapping("save")
    public RestResultDto<?> save(@RequestBody AlarmRuleRtInstDto dto) {
        try {
            // Returns the value produced by the service's save unchanged.
            return RestResultDto.newSuccess(alarmRuleRtInstService.save(dto));
        } catch (Exception e) {
            String error_msg = "新增实时报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @PostMapping("update")
    public RestResultDto<?> update(@RequestBody AlarmRuleRtInstDto dto) {
        try {
            alarmRuleRtInstService.update(dto);
            // The service result is not used, so true only reports that update did not throw.
            return RestResultDto.newSuccess(true);
        } catch (Exception e) {
            String error_msg = "更新实时报警规则实例失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @GetMapping("findById")
    public RestResultDto<?> findById(Long id) {
        try {
            // A missing id parameter reaches findOne as null.
            return RestResultDto.newSuccess(alarmRuleRtInstService.findOne(id));
        } catch (Exception e) {
            String error_msg = "根据id查询失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @PostMapping("deletes")
    public RestResultDto<?> deletes(@RequestBody String ids) {
        try {
            List<Long> _ids = Lists.newArrayList();
            // The body is plain text; "4,,9" splits into ["4", "", "9"] and becomes [4, 9].
            String[] id_arr = ids.split(",");
            for (String id : id_arr) {
                // The empty piece between doubled commas is skipped, and split itself drops
                // trailing empties such as the one after "9,".
                if (StringUtils.isEmpty(id)) {
                    continue;
                }
                // A non-numeric or space-padded piece makes Long.valueOf throw, so the request
                // fails before any deletion.
                _ids.add(Long.valueOf(id));
            }
            // Unlike the rule definition controllers, this endpoint does no split into deletable
            // and kept ids and reports no counts, only true.
            alarmRuleRtInstService.deleteByIds(_ids);
            return RestResultDto.newSuccess(true);
        } catch (Exception e) {
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @GetMapping("isExist")
    public RestResultDto<?> isExist(String code, Long id) {
        try {
            // The inverted result means true when the service finds no existing instance for this
            // code and id.
            return RestResultDto.newSuccess(!alarmRuleRtInstService.isExist(code, id));
        } catch (Exception e) {
            String error_msg = "验证编码唯一性失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

}
