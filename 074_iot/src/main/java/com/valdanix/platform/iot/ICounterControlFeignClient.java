package com.valdanix.platform.iot;

import com.valdanix.dto.Result;
import com.valdanix.platform.iot.dto.SettingStatusDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 计量仪表控制服务的Feign客户端，失败时走熔断回调
 *
 */
@FeignClient(name = "bce-iot-counter-control",fallback = CounterControlFallCallback.class)
public interface ICounterControlFeignClient {
    /**
     * 配置计量仪表的设置参数。
     * @param paramsMap 配置参数
     * @return 成功或者失败
     */
    @PostMapping("/counterControl/setParams")
    Result<String> setParams(@RequestBody Map<String, Object> paramsMap);

    /**
     * 根据设备类型和设备id获取某个仪表的设置状态
     * @param deviceType 设备type
     * @param deviceId 设备id
     */
    @GetMapping("/counterControl/getSettingStatus")
    Result<SettingStatusDto> getSettingStatus(@RequestParam("deviceType")String deviceType, @RequestParam("deviceId") String deviceId);

    /**
     * 更新某个仪表的设置状态
     * @param deviceType 设备type
     * @param deviceId 设备ID
     */
    @PutMapping("/counterControl/updateSettingStatus")
    Result<String> updateSettingStatus(@RequestParam("deviceType")String deviceType, @RequestParam("deviceId") String deviceId);



}
