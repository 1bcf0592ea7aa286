/*
 * Fallback for IManageThresholdAlarmRuleFeignClient: each method ignores its arguments and returns
 * the shared Constant.callbackResult failure. The same object is returned under every declared
 * Result type.
 */
package com.valdanix.platform.ams.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.Constant;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * It is registered as a component so that the fallback attribute on the client can find it.
 */
@Component
public class ManageThresholdAlarmRuleFallCallback implements IManageThresholdAlarmRuleFeignClient {

    @Override
    public Result<?> addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRuleDto) {
        return Constant.callbackResult;
    }

    @Override
    public Result<String> deleteThresholdAlarmRule(Long id) {
        return Constant.callbackResult;
    }

    /**
     * The threshold and the optional time values are discarded here, and only the failure result
     * is returned.
     */
    @Override
    public Result<String> modifyThresholdAlarmRule(Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
        return Constant.callbackResult;
    }

    @Override
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(Long id) {
        return Constant.callbackResult;
    }

    @Override
    public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String code, String tenantId, Integer pageNum, Integer pageSize) {
        return Constant.callbackResult;
    }
}
