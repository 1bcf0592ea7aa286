/*
 * Starts the CRM service as a Spring Boot application with JPA auditing, service-registry client
 * registration, scheduled tasks and Feign clients switched on.
 */
package com.valdanix.platform.crm;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableJpaAuditing
@EnableEurekaClient
@ComponentScan("com.valdanix")
@EnableScheduling
@EnableFeignClients(basePackages = "com.valdanix.cloud.file")
public class CrmApplication {
    public static void main(String[] args) {
        SpringApplication.run(CrmApplication.class, args);
    }
}
