/*
 * Boots the alarm notification service as a Spring Boot application registered with Eureka, wiring
 * JPA repositories, MyBatis mappers, Feign clients and the beans in its own package tree.
 */
package com.valdanix.platform.ans;

import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.ums.ui.service.IUserFeignClient;
import com.valdanix.platform.ams.ui.IManageEventAlarmRuleFeignClient;
import com.valdanix.platform.ams.ui.IManageThresholdAlarmRuleFeignClient;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@EnableEurekaClient
@SpringBootApplication(scanBasePackages = {"com.valdanix.platform.ans"})
@EnableJpaRepositories(basePackages = "com.valdanix.platform.ans.dao")
@EnableFeignClients(clients = {IUserFeignClient.class, ITenantFeignClient.class, IManageThresholdAlarmRuleFeignClient.class, IManageEventAlarmRuleFeignClient.class})
@MapperScan(value = "com.valdanix.platform.ans.dao", annotationClass = Mapper.class)
public class AnsApplication {
    public static void main(String[] args) {
		SpringApplication.run(AnsApplication.class, args);
    }
}
