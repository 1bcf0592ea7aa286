package com.valdanix.platform.iot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;

/**
 * Component scan covers all of com.valdanix, wider than this class's own package.
 */
@SpringBootApplication
@ComponentScan({"com.valdanix"})
@EnableEurekaClient
public class CounterControlApplication {

	public static void main(String[] args) {
		SpringApplication.run(CounterControlApplication.class, args);
	}
}
