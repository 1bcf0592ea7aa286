/*
 * Starts the Spring Boot application and scans only the gpsdata package for beans. It turns on
 * AspectJ auto-proxying so the timing aspect can wrap controllers and the Mongo repository, and it
 * registers the service as a Eureka client.
 */
package com.valdanix.platform.gpsdata;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@SpringBootApplication(scanBasePackages = "com.valdanix.platform.gpsdata")
@EnableAspectJAutoProxy
@EnableEurekaClient
public class GpsDataApplication {


    public static void main(String[] args){
        SpringApplication.run(GpsDataApplication.class, args);
    }
}
