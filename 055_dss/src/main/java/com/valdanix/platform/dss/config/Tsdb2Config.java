/*
 * Active when tsdb.db.count is at least 2; binds the properties under tsdb.db2 and exposes the
 * inherited tsdbClient() result as bean bceTsdbClient2.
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
@ConditionalOnExpression("${tsdb.db.count} > 1")
@ConfigurationProperties("tsdb.db2")
public class Tsdb2Config extends AbstractTsdbConfig {
    /**
     * A count of 2 yields bceTsdbClient1 and this client; a count of 3 adds bceTsdbClient3.
     */
    @Bean("bceTsdbClient2")
    public BceTsdbClient createClient() {
        return this.tsdbClient();
    }
}
