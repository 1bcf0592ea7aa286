/*
 * Serves summary alarm rule definitions over HTTP by delegating to IAlarmRuleSummaryService. Each
 * handler wraps its result in RestResultDto.newSuccess, and exceptions raised inside a handler are
 * logged and answered with RestResultDto.newFalid. Query endpoints fill an
 * AlarmRuleSummaryFilterDto from code, name, validity, time interval and tenant. Deletes parses a
 * comma-separated id string, lets splitForDeletes choose which ids go to deleteByIds, and reports
 * both list sizes in the success message.
 */
package com.valdanix.platform.dis.controller.alarm;

import com.google.common.collect.Lists;
import com.valdanix.platform.dis.dto.alarm.AlarmRuleSummaryDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleSummaryFilterDto;
import com.valdanix.platform.dis.service.alarm.IAlarmRuleSummaryService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 汇总报警规则定义Controller
 */
@RestController
@RequestMapping("/vortex/platform/dis/alarmRuleSummary")
public class AlarmRuleSummaryController {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private IAlarmRuleSummaryService alarmRuleSummaryService;

    /**
     * page and rows are primitive ints, so a request without them fails during Spring's binding,
     * outside the try; the filter parameters may be absent and arrive as null.
     */
    @RequestMapping(value = "findPage", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDto<?> findPage(String code, String name, Boolean isValid, String timeInterval,
            String tenantId, int page, int rows) {
        try {
            // Each parameter, timeInterval included, goes unchanged into its filter setter, and
            // the service decides what a null field means.
            AlarmRuleSummaryFilterDto filter = new AlarmRuleSummaryFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setValid_EQ(isValid);
            filter.setTimeInterval_EQ(timeInterval);
            filter.setTenantId_EQ(tenantId);
            return RestResultDto.newSuccess(alarmRuleSummaryService.findPage(filter, page, rows));
        } catch (Exception e) {
            String error_msg = "查询汇总报警规则定义失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    /**
     * Uses the same five filter fields as findPage but returns the full list with no paging.
     */
    @RequestMapping(value = "findList", method = {RequestMethod.POST, RequestMethod.GET})
    public RestResultDto<?> findList(String code, String name, Boolean isValid, String timeInterval,
            String tenantId) {
        try {
            AlarmRuleSummaryFilterDto filter = new AlarmRuleSummaryFilterDto();
            filter.setCode_LIKE(code);
            filter.setName_LIKE(name);
            filter.setValid_EQ(isValid);
            filter.setTimeInterval_EQ(timeInterval);
            filter.setTenantId_EQ(tenantId);
            return RestResultDto.newSuccess(alarmRuleSummaryService.findList(filter));
        } catch (Exception e) {
            String error_msg = "查询汇总报警规则定义失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @PostMapping("save")
    public RestResultDto<?> save(@RequestBody AlarmRuleSummaryDto dto) {
        try {
            // The response carries whatever the service's save returns.
            return RestResultDto.newSuccess(alarmRuleSummaryService.save(dto));
        } catch (Exception e) {
            String error_msg = "新增汇总报警规则定义失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @PostMapping("update")
    public RestResultDto<?> update(@RequestBody AlarmRuleSummaryDto dto) {
        try {
            alarmRuleSummaryService.update(dto);
            // The service result is ignored; true means only that update completed without an
            // exception.
            return RestResultDto.newSuccess(true);
        } catch (Exception e) {
            String error_msg = "更新汇总报警规则定义失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @GetMapping("findById")
    public RestResultDto<?> findById(Long id) {
        try {
            // id goes to findOne unchecked and is null if the parameter is missing.
            return RestResultDto.newSuccess(alarmRuleSummaryService.findOne(id));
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
            // The raw body is split on commas, e.g. "2,,8" becomes ["2", "", "8"] and then the ids
            // [2, 8].
            String[] id_arr = ids.split(",");
            for (String id : id_arr) {
                // Empty pieces left by doubled or leading commas are skipped; trailing empties are
                // already dropped by split.
                if (StringUtils.isEmpty(id)) {
                    continue;
                }
                // Long.valueOf throws on non-digits or padding such as "8 ", which sends control
                // to the catch before deleteByIds runs.
                _ids.add(Long.valueOf(id));
            }
            List<Long> deleteList = Lists.newArrayList();
            List<Long> remainList = Lists.newArrayList();
            // splitForDeletes fills the two empty lists in place, and only deleteList is then
            // passed to the service.
            this.splitForDeletes(_ids, deleteList, remainList);
            alarmRuleSummaryService.deleteByIds(deleteList);
            // The counts are the list sizes after the split: for "2,8" both ids land in
            // deleteList, so the message reports 2 deleted and 0 kept.
            return RestResultDto.newSuccess(true, "成功：删除" + deleteList.size() + "条，" + remainList.size() + "条记录因存在子记录不允许删除");
        } catch (Exception e) {
            String error_msg = "删除失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    @GetMapping("isExistCode")
    public RestResultDto<?> isExistCode(String code, Long id) {
        try {
            // The service result is negated, so true tells the caller the code is not yet taken
            // for this id.
            return RestResultDto.newSuccess(!alarmRuleSummaryService.isExistCode(code, id));
        } catch (Exception e) {
            String error_msg = "验证编码唯一性失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }
    
    @GetMapping("isExistName")
    public RestResultDto<?> isExistName(String name, Long id) {
        try {
            // The result is negated as with codes: true means no clash for the name.
            return RestResultDto.newSuccess(!alarmRuleSummaryService.isExistName(name, id));
        } catch (Exception e) {
            String error_msg = "验证名称唯一性失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

    
    /**
     * 分离删除列表及剩余列表
     */
    private void splitForDeletes(List<Long> ids, List<Long> deleteList, List<Long> remainList) {
        // A null or empty id list returns with both lists left empty, so the delete call gets an
        // empty list and the message shows 0 and 0.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // All ids are copied into deleteList, and remainList keeps whatever the caller passed in.
        deleteList.addAll(ids);
    }
    
    @GetMapping("switchValid")
    public RestResultDto<?> switchValid(Long id) {
        try {
            // The service flips the valid state; the returned true only marks that no exception
            // occurred.
            alarmRuleSummaryService.switchValid(id);
            return RestResultDto.newSuccess(true);
        } catch (Exception e) {
            String error_msg = "修改有效状态失败";
            e.printStackTrace();
            logger.error(error_msg, e.getMessage());
            return RestResultDto.newFalid(error_msg, e.getMessage());
        }
    }

}
