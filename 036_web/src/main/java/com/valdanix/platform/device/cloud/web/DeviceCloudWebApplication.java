/*
 * Starts the Spring Boot application and registers it with Eureka as a client. Feign proxies are
 * created only for the six listed CAS and UMS client interfaces. Components are picked up from the
 * three package roots given to ComponentScan, so beans under com.valdanix.cloud,
 * com.valdanix.platform and com.valdanix.tool.excel are wired into one context.
 */
package com.valdanix.platform.device.cloud.web;

import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.ums.ui.service.IDepartmentFeignClient;
import com.valdanix.cloud.ums.ui.service.IStaffFeignClient;
import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.IUserFeignClient;
import com.valdanix.cloud.ums.ui.service.rest.ITenantRestFeignClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableEurekaClient
@EnableFeignClients(clients = {ICasServerFeignClient.class, ITenantFeignClient.class, ITenantRestFeignClient.class,
		IUserFeignClient.class, IStaffFeignClient.class, IDepartmentFeignClient.class})
@SpringBootApplication()
@ComponentScan(basePackages = {
		"com.valdanix.cloud",
		"com.valdanix.platform",
		"com.valdanix.tool.excel"
})
public class DeviceCloudWebApplication {
	public static void main(String[] args) {
		// Hands the command-line arguments to Spring, so profile and property overrides given at
		// launch take effect.
		SpringApplication.run(DeviceCloudWebApplication.class, args);
	}
}
