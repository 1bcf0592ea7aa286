/*
 * Turns on Zuul proxying, Hystrix and Feign client scanning of this package, so each annotated
 * client interface here becomes an injectable bean.
 */
package com.valdanix.platform.dis.ui.service;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(basePackages = "com.valdanix.platform.dis.ui.service" )
public class DisFeignConfig {

}
