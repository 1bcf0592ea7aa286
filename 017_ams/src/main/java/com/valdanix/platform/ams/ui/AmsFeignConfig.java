package com.valdanix.platform.ams.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

/**
 * Clients outside com.valdanix.platform.ams.ui are not scanned; Hystrix backs the declared
 * fallbacks.
 */
@Configuration

@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(basePackages = "com.valdanix.platform.ams.ui")
public class AmsFeignConfig {

}
