package com.valdanix.platform.device.cloud;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Listing basePackages replaces the default scan of this class's own package. com.valdanix.platform
 * still covers it, so beans under this package are still found.
 */
@Configuration
@EnableEurekaClient
@EnableFeignClients
@SpringBootApplication
@ComponentScan(basePackages = {"com.valdanix.cloud", "com.valdanix.platform", "com.valdanix.tool.excel"})
public class DeviceCloudApplication {

    public static void main(String[] args){
        SpringApplication.run(DeviceCloudApplication.class, args);
    }

}
