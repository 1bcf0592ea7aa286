/*
 * Supplies the time-series backend, a DefaultShardStrategy, a BceTsdbManager and a
 * BceTsdbRepository, when dss.repository.mongo is false and no DssRepository bean exists yet.
 */
package com.valdanix.platform.dss.config;

import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dao.tsdb.BceTsdbRepository;
import com.valdanix.platform.tsdb.BceTsdbManager;
import com.valdanix.platform.tsdb.shard.DefaultShardStrategy;
import com.valdanix.platform.tsdb.shard.ShardStrategy;

import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Tsdb的配置
 *
 */
@Configuration
@ConditionalOnExpression("!${dss.repository.mongo}")
@ConditionalOnMissingBean(DssRepository.class)
public class TsdbConfig {
    @Bean
    public ShardStrategy shard() {
        return new DefaultShardStrategy();
    }

    @Bean
    public BceTsdbManager manager() {
        return new BceTsdbManager();
    }

    /**
     * Because of the missing-bean condition, a DssRepository defined elsewhere keeps this whole
     * configuration from applying.
     */
    @Bean
    public DssRepository repository() {
        return new BceTsdbRepository();
    }
}
