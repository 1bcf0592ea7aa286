package com.valdanix.platform.mns;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;

/**
 * The scan covers all of com.valdanix, so beans outside this module's package also get registered.
 */
@SpringBootApplication(scanBasePackages = {"com.valdanix"})
@EnableEurekaClient
@EnableFeignClients
public class MnsApplication {

	/**
	 * 服务启动入口
	 */
	public static void main(String[] args) {
		SpringApplication.run(MnsApplication.class,args);
	}
}
