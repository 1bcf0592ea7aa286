/*
 * Boots the alarm service as a Spring Boot application that registers as a Eureka client, runs
 * scheduled tasks, and scans this package plus three other ui packages, so beans found there join
 * this one context.
 */
package com.valdanix.platform.ams;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 告警服务启动入口
 */
@EnableEurekaClient
@SpringBootApplication
@ComponentScan(value = {"com.valdanix.platform.ams", "com.valdanix.platform.ans.ui", "com.valdanix.platform.dss.ui", "com.valdanix.platform.dis.ui"})
@EnableScheduling
public class AmsApplication {

    public static void main(String[] args) {
        SpringApplication.run(AmsApplication.class, args);
    }

}
