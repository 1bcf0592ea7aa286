/*
 * Registers MongoRepository as the DssRepository when dss.repository.mongo evaluates to true;
 * TsdbConfig requires the opposite value, so the two never apply together.
 */
package com.valdanix.platform.dss.config;

import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dao.mongo.MongoRepository;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Mongo配置信息
 *
 */
@Configuration
@ConditionalOnExpression("${dss.repository.mongo}")
public class MongoConfig {
    @Bean
    public DssRepository repository() {
        return new MongoRepository();
    }
}
