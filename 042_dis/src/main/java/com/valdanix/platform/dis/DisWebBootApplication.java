/*
 * Starts the DIS web service as a Spring Boot application that registers with Eureka, scans every
 * package under com.valdanix and enables only the two listed tenant Feign clients.
 */
package com.valdanix.platform.dis;

import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.rest.np.ITenantRestNpFeignClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;

@EnableEurekaClient
@EnableFeignClients(clients = {ITenantFeignClient.class, ITenantRestNpFeignClient.class})
@ComponentScan("com.valdanix")
@SpringBootApplication
public class DisWebBootApplication {
	
    // Starts the Spring context with the command-line arguments.
    public static void main(String[] args) {
        SpringApplication.run(DisWebBootApplication.class, args);
    }

}
