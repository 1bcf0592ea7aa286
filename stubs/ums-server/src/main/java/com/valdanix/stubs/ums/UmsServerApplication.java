package com.valdanix.stubs.ums;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the outside UMS user/tenant management service, which these machines don't have:
 * serves the tenant endpoints the platform's UMS clients call (port 8120), tenants kept in memory.
 */
@SpringBootApplication
public class UmsServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(UmsServerApplication.class, args);
    }
}
