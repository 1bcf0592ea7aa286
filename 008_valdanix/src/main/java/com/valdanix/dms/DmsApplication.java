/*
 * Boots the DMS Spring service, registering it as a Eureka discovery client and turning on
 * scheduled tasks alongside the VortexApplication setup.
 */
package com.valdanix.dms;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableEurekaClient
@VortexApplication
@EnableScheduling
public class DmsApplication {

    public static void main(String[] args) {
        SpringApplication.run(DmsApplication.class, args);
    }

}
