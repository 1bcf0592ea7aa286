/*
 * Exposes a single Guava EventBus as a Spring bean, so every injecting component shares one bus.
 */
package com.valdanix.platform.mns.config;

import com.google.common.eventbus.EventBus;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MnsAutoConfig {

  @Bean
  public EventBus eventBus() {
    return new EventBus();
  }
}
