/*
 * Boots this module as a Spring Boot application that also registers with Eureka as a discovery
 * client.
 */
package com.valdanix.dms;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;

@VortexApplication
@EnableEurekaClient
public class DmsApplication {

	public static void main( String[] args ) {
		SpringApplication.run(DmsApplication.class, args);
	}
}
