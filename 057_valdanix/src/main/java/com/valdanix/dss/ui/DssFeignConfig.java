package com.valdanix.dss.ui;

import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

/**
 * 对DSS服务的feign client配置，需要标注在配置类上
 */
@Configuration
@EnableZuulProxy
@EnableHystrix
@EnableFeignClients(basePackages = "com.valdanix.dss.ui")
public class DssFeignConfig {

}
