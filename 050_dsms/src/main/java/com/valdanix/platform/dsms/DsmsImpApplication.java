package com.valdanix.platform.dsms;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Component scanning covers all of com.valdanix.platform, not just this package, so beans in sibling
 * modules are picked up too.
 */
@SpringBootApplication
@ComponentScan(basePackages = "com.valdanix.platform")
@EnableAsync
public class DsmsImpApplication {

    /**
     * Only the main class is passed to SpringApplication; the command-line args are not forwarded
     * to Spring.
     */
    public static void main(String[] args) {
        SpringApplication.run(DsmsImpApplication.class, args);
    }
}
