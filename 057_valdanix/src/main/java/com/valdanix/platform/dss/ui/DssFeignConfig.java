/*
 * Turns on the Zuul proxy, Hystrix and Feign client scanning limited to this package, where the
 * dss clients and their fallbacks live.
 */
package com.valdanix.platform.dss.ui;

import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableZuulProxy// zuul 代理
@EnableHystrix// 启动熔断器
@EnableFeignClients(basePackages = "com.valdanix.platform.dss.ui")
public class DssFeignConfig {
}
