package com.valdanix.platform.dms.ui;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

/**
 * Registers IDmsFeignClient in a program that scans this package, also one without
 * EnableFeignClients of its own.
 */
@Configuration
@EnableFeignClients(clients = IDmsFeignClient.class)
public class DmsFeignConfig {
}
