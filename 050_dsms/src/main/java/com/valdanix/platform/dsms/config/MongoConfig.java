/*
 * Supplies MongoSummaryDao as the SummaryRepository only when the dsms.repository.mongo expression
 * is true; TsdbConfig backs off whenever that bean exists.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.dsms.persist.mongo.dao.MongoSummaryDao;
import com.valdanix.platform.dsms.dao.SummaryRepository;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnExpression("${dsms.repository.mongo}")
public class MongoConfig {

	@Bean
	public SummaryRepository repository() {
	    return new MongoSummaryDao();
	}
}
