/*
 * Binds tsdb.db2.* into the inherited TSDB settings and registers bceTsdbClient2, only when
 * tsdb.db.count exceeds 1; with a count of 2 the db1 and db2 clients exist but not db3 or db4.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.config.AbstractTsdbConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${tsdb.db.count} > 1")
@ConfigurationProperties("tsdb.db2")
public class Tsdb2Config extends AbstractTsdbConfig {

    @Bean("bceTsdbClient2")
    public BceTsdbClient createTsdb() {
        return tsdbClient();
    }
}
