/*
 * Default repository wiring: when no SummaryRepository bean is present, as when the Mongo switch
 * is off, it registers TsdbSummaryDao as the repository, along with a DefaultShardStrategy and a
 * BceTsdbManager bean.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.persist.tsdb.dao.TsdbSummaryDao;
import com.valdanix.platform.tsdb.BceTsdbManager;
import com.valdanix.platform.tsdb.shard.DefaultShardStrategy;
import com.valdanix.platform.tsdb.shard.ShardStrategy;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnMissingBean(SummaryRepository.class)
public class TsdbConfig {

	@Bean
	public ShardStrategy shard() {
		return new DefaultShardStrategy();
	}

	@Bean
	public BceTsdbManager manager() {
		return new BceTsdbManager();
	}

	@Bean
	public SummaryRepository repository() {
		return new TsdbSummaryDao();
	}
}
