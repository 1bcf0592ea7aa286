/*
 * Binds SpsKafkaProperties as Spring configuration properties whenever the "ali" profile is
 * inactive.
 */
package com.valdanix.platform.ans.config;

import com.valdanix.common.config.SpsKafkaProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * The class body is empty; its annotations do all the work, making it the counterpart of the
 * ali-only configuration.
 */
@Configuration
@EnableConfigurationProperties(value = {SpsKafkaProperties.class})
@Profile(value = "!ali")
public class CommonProfileConfig {

}
