package com.valdanix.platform.dis;

import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.rest.np.ITenantRestNpFeignClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;

/**
 * Scans all of com.valdanix, which is wider than the default scan of this class's own package.
 */
@EnableFeignClients(clients = {ITenantFeignClient.class, ITenantRestNpFeignClient.class})
@ComponentScan("com.valdanix")
@SpringBootApplication
public class DisBackBootApplication {
    public static void main(String[] args) {
        SpringApplication.run(DisBackBootApplication.class, args);
    }
}
