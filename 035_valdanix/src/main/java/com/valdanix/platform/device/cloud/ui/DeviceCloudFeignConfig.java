/*
 * Turns on Hystrix and registers Feign clients for interfaces in this package, such as
 * IAlarmFeignClient.
 */
package com.valdanix.platform.device.cloud.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableFeignClients(basePackages = "com.valdanix.platform.device.cloud.ui")
@EnableHystrix
public class DeviceCloudFeignConfig {
}
