/*
 * Fallback for IManageEventAlarmRuleFeignClient: each of its methods discards its arguments and
 * hands back the single shared Constant.callbackResult. Add, delete, modify and find are therefore
 * not distinguishable from one another by their fallback response.
 */
package com.valdanix.platform.ams.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.Constant;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;

import org.springframework.stereotype.Component;

@Component
public class ManageEventAlarmRuleFallCallback implements IManageEventAlarmRuleFeignClient {

    @Override
    public Result<?> addEventAlarmRule(EventAlarmRuleDto eventAlarmRule) {
        return Constant.callbackResult;
    }

    @Override
    public Result<String> deleteEventAlarmRule(Long id) {
        return Constant.callbackResult;
    }

    /**
     * The timeCycle and timeUnit values are dropped, so a failed modification leaves no record of
     * the requested change.
     */
    @Override
    public Result<String> modifyEventAlarmRule(Long id, Integer timeCycle, Integer timeUnit) {
        return Constant.callbackResult;
    }

    @Override
    public Result<EventAlarmRuleDto> findEventAlarmRule(Long id) {
        return Constant.callbackResult;
    }

    @Override
    public Result<EventAlarmRulesDto> findEventAlarmRulePage(String code, String tenantId, Integer pageNum, Integer pageSize) {
        return Constant.callbackResult;
    }
}
