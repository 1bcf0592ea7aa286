/*
 * Binds tsdb.db4.* into the inherited TSDB settings and registers bceTsdbClient4, only when
 * tsdb.db.count exceeds 3; a count of 4 or more enables all four, and higher counts add no client
 * here.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.platform.tsdb.BceTsdbClient;
import com.valdanix.platform.tsdb.config.AbstractTsdbConfig;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${tsdb.db.count} > 3")
@ConfigurationProperties("tsdb.db4")
public class Tsdb4Config extends AbstractTsdbConfig {
	
    @Bean("bceTsdbClient4")
    public BceTsdbClient createClient() {
    	return tsdbClient();
    }

}
