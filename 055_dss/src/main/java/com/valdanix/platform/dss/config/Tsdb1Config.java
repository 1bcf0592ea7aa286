/*
 * Active when tsdb.db.count is at least 1; binds the properties under tsdb.db1 and exposes the
 * inherited tsdbClient() result as bean bceTsdbClient1.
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
@ConditionalOnExpression("${tsdb.db.count} > 0")
@ConfigurationProperties("tsdb.db1")
public class Tsdb1Config extends AbstractTsdbConfig {
    /**
     * With a count of 1 only this client exists; a count of 2 adds Tsdb2Config and bceTsdbClient2.
     */
    @Bean("bceTsdbClient1")
    public BceTsdbClient createClient() {
        return this.tsdbClient();
    }
}
