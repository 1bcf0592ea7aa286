/*
 * Spring configuration that enables Zuul proxying and Hystrix, and scans this package for Feign
 * client interfaces such as the counter-control client.
 */
package com.valdanix.platform.iot;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(basePackages = "com.valdanix.platform.iot")
public class FeignConfig {
}
