/*
 * Turns on Feign client scanning in this package, plus Hystrix circuit breaking and the Zuul
 * proxy, so failed client calls route to their fallbacks.
 */
package com.valdanix.platform.dsms.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(
        basePackages = "com.valdanix.platform.dsms.ui"
)
public class DsmsFeignConfig {

}
