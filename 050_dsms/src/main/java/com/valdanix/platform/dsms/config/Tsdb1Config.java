/*
 * Binds tsdb.db1.* into the inherited TSDB settings and registers the client built from them as
 * bceTsdbClient1, only when tsdb.db.count is at least 1; a count of 0 creates no client.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.config.AbstractTsdbConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${tsdb.db.count} > 0")
@ConfigurationProperties("tsdb.db1")
public class Tsdb1Config extends AbstractTsdbConfig {

    @Bean("bceTsdbClient1")
    public BceTsdbClient createClient() {
        return tsdbClient();
    }

}
