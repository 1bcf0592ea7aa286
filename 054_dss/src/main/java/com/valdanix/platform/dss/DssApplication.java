/*
 * Starts the Spring Boot service, registers it as a Eureka client and enables @Async methods.
 * Component scanning covers all of com.valdanix.platform, so sibling packages are picked up too.
 */
package com.valdanix.platform.dss;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableEurekaClient
@SpringBootApplication
@ComponentScan(value="com.valdanix.platform")
@EnableAsync
public class DssApplication {
	public static void main(String[] args) {
		SpringApplication.run(DssApplication.class, args);
	}
}
