/*
 * Turns on Zuul proxying, Hystrix and scanning of this package for Feign client interfaces such as
 * IAnsFeignClient.
 */
package com.valdanix.ans.ui.service;

import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableZuulProxy
@EnableFeignClients(basePackages = {"com.valdanix.ans.ui.service"})
@EnableHystrix
public class AnsFeignConfig {
}
