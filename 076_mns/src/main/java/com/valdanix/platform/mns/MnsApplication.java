/*
 * Starts the Spring Boot service, limiting component scanning to the mns package, registering it
 * with Eureka and enabling a single Feign client for device calls.
 */
package com.valdanix.platform.mns;

import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication(scanBasePackages = {"com.valdanix.platform.mns"})
@EnableEurekaClient
@EnableFeignClients(clients = IDisDeviceFeignClient.class)
public class MnsApplication {
    public static void main(String[] args) {
        SpringApplication.run(MnsApplication.class,args);
    }
}
