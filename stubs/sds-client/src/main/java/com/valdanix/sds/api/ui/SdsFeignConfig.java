package com.valdanix.sds.api.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the SDS Feign client in a program that scans com.valdanix.
 */
@Configuration
@EnableFeignClients(clients = ISdsApiFeignClient.class)
public class SdsFeignConfig {
}
