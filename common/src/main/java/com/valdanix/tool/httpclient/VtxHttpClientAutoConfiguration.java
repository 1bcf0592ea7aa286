package com.valdanix.tool.httpclient;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the shared {@link VtxHttpClient} bean that the SDK clients autowire, in any Spring Boot
 * program that has common on its classpath (listed in META-INF/spring.factories), unless the
 * program defines its own.
 */
@Configuration(proxyBeanMethods = false)
public class VtxHttpClientAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public VtxHttpClient vtxHttpClient() {
        return new VtxHttpClient();
    }
}
