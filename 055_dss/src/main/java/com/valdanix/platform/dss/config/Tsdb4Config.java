/*
 * Active when tsdb.db.count is at least 4; binds the properties under tsdb.db4 and exposes the
 * inherited tsdbClient() result as bean bceTsdbClient4.
 */
package com.valdanix.platform.dss.config;

import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.config.AbstractTsdbConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * tsdb配置信息
 *
 */
@Configuration
@ConditionalOnExpression("${tsdb.db.count} > 3")
@ConfigurationProperties("tsdb.db4")
public class Tsdb4Config extends AbstractTsdbConfig {
    /**
     * With a count of 4 or more, all four clients, bceTsdbClient1 through this one, are
     * registered.
     */
    @Bean("bceTsdbClient4")
    public BceTsdbClient createClient() {
        return this.tsdbClient();
    }
}
