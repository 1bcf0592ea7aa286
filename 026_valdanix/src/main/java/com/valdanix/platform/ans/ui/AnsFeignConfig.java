package com.valdanix.platform.ans.ui;

import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

/**
 * Only interfaces under com.valdanix.platform.ans.ui are turned into Feign clients. Hystrix is
 * enabled so calls can fall back to AnsFallCallback.
 */
@Configuration
@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(basePackages = "com.valdanix.platform.ans.ui")
public class AnsFeignConfig {
}
