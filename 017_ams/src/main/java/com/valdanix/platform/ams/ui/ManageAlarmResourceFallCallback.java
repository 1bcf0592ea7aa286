/*
 * Fallback for IManageAlarmResourceFeignClient: every method ignores its arguments and returns the
 * one shared Constant.callbackResult failure instead of data. The same raw instance serves every
 * generic return type, so callers should check for failure before reading the payload.
 */
package com.valdanix.platform.ams.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.Constant;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * It is a component so that the client's fallback attribute can resolve it as a bean.
 */
@Component
public class ManageAlarmResourceFallCallback implements IManageAlarmResourceFeignClient {

    @Override
    public Result<?> addAlarmResource(AlarmResourceDto alarmResource) {
        return Constant.callbackResult;
    }

    @Override
    public Result<String> deleteAlarmResource(Long id) {
        return Constant.callbackResult;
    }

    @Override
    public Result<AlarmResourceDto> findAlarmResource(Long id) {
        return Constant.callbackResult;
    }

    /**
     * Both findAlarmResource overloads give the same failure, whichever lookup key was passed.
     */
    @Override
    public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
        return Constant.callbackResult;
    }

    /**
     * Even the list lookup returns the failure result rather than an empty list.
     */
    @Override
    public Result<List<AlarmResourceDto>> findAllAlarmResource(String tenantId) {
        return Constant.callbackResult;
    }

    @Override
    public Result<AlarmResourcesDto> findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
        return Constant.callbackResult;
    }
}
