/*
 * Binds tsdb.db3.* into the inherited TSDB settings and registers bceTsdbClient3, only when
 * tsdb.db.count exceeds 2; with a count of 3 clients 1 to 3 exist and db4 is left out.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.config.AbstractTsdbConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${tsdb.db.count} > 2")
@ConfigurationProperties("tsdb.db3")
public class Tsdb3Config extends AbstractTsdbConfig {
	
    @Bean("bceTsdbClient3")
    public BceTsdbClient createClient() {
        return tsdbClient();
    }

}
