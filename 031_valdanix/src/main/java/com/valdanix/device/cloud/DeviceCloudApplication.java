/*
 * Starts the device cloud service as a Spring Boot application, registers it with a Eureka server,
 * and scans components from com.valdanix so beans outside this package are also picked up.
 */
package com.valdanix.device.cloud;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;

@EnableEurekaClient//将注册客户端到服务注册中心
@ComponentScan("com.valdanix")//从父包扫描组件
@SpringBootApplication
public class DeviceCloudApplication {
	public static void main(String[] args) {
		SpringApplication.run(DeviceCloudApplication.class, args);
	}
}
