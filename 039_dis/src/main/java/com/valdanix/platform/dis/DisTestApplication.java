package com.valdanix.platform.dis;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;

/**
 * <b>description</b>：测试DIS服务启动类<br>
 */
@EnableEurekaClient
@ComponentScan("com.valdanix")
@SpringBootApplication
public class DisTestApplication {

	/**
	 * Starts the Spring context. Component scanning covers all of com.valdanix, so beans outside
	 * this package are registered too.
	 */
	public static void main(String[] args) {
		SpringApplication.run(DisTestApplication.class, args);
	}

}
