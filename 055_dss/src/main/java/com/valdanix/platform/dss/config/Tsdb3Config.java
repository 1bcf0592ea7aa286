/*
 * Active when tsdb.db.count is at least 3; binds the properties under tsdb.db3 and exposes the
 * inherited tsdbClient() result as bean bceTsdbClient3.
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
@ConditionalOnExpression("${tsdb.db.count} > 2")
@ConfigurationProperties("tsdb.db3")
public class Tsdb3Config extends AbstractTsdbConfig {
    /**
     * A count of 3 yields bceTsdbClient1 through this client; a count of 4 adds bceTsdbClient4.
     */
    @Bean("bceTsdbClient3")
    public BceTsdbClient createClient() {
        return this.tsdbClient();
    }
}
