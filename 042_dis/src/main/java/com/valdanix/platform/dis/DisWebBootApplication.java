package com.valdanix.platform.dis;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;

@EnableEurekaClient
@ComponentScan("com.valdanix")
@SpringBootApplication
public class DisWebBootApplication {
	
    public static void main(String[] args) {
        SpringApplication.run(DisWebBootApplication.class, args);
    }

}
