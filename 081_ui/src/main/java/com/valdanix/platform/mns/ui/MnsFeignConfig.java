/*
 * Turns on Zuul proxying and Hystrix, and scans this package so that ListenerDataFeignClient is
 * registered as a Feign client bean.
 */
package com.valdanix.platform.mns.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(basePackages = { "com.valdanix.platform.mns.ui" })
@Configuration
public class MnsFeignConfig {

}
