package com.valdanix.platform.device.cloud.web;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableEurekaClient
@EnableFeignClients
@SpringBootApplication()
@ComponentScan(basePackages = {
		"com.valdanix.cloud",
		"com.valdanix.platform",
		"com.valdanix.tool.excel"
})
public class DeviceCloudWebApplication {
	public static void main(String[] args) {
		SpringApplication.run(DeviceCloudWebApplication.class, args);
	}
}
