/*
 * Supplies the Hystrix fallback for the counter-control Feign client, so each of the three remote
 * calls returns the same shared failure result instead of reaching the service.
 */
package com.valdanix.platform.iot;

import com.valdanix.dto.Result;
import com.valdanix.platform.iot.constant.Constant;
import com.valdanix.platform.iot.dto.SettingStatusDto;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CounterControlFallCallback implements ICounterControlFeignClient {
    @Override
    public Result<String> setParams(Map<String, Object> params) {
        return Constant.callbackResult;
    }

    @Override
    public Result<SettingStatusDto> getSettingStatus(String deviceType, String deviceId) {
        // The shared raw Result is returned unchecked here as Result<SettingStatusDto>, the same
        // object the other two methods return.
        return Constant.callbackResult;
    }

    @Override
    public Result<String> updateSettingStatus(String deviceType, String deviceId) {
        return Constant.callbackResult;
    }
}
