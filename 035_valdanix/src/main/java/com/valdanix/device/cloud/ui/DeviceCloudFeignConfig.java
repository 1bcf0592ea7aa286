package com.valdanix.device.cloud.ui;

import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.context.annotation.Configuration;

/**
 * device cloud feign client 扫描
 *
 */
@EnableFeignClients(basePackages = "com.valdanix.device.cloud.ui")
@Configuration
@EnableHystrix
public class DeviceCloudFeignConfig {
}
