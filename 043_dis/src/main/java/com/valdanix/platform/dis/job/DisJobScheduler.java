package com.valdanix.platform.dis.job;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Runs the background jobs of DisBackBootApplication: first the tenant sync from UMS, then the
 * real-time alarm rule cache of every tenant it keeps (FARR_&lt;tenantId&gt; in Redis), at start-up
 * and then every dis.job.interval-ms (default 5 minutes) after the previous run ended.
 */
@Configuration
@EnableScheduling
public class DisJobScheduler {

    @Autowired
    private TenantSyncJob tenantSyncJob;

    @Autowired
    private FactorCacheJob factorCacheJob;

    @Scheduled(initialDelayString = "${dis.job.initial-delay-ms:5000}", fixedDelayString = "${dis.job.interval-ms:300000}")
    public void run() {
        tenantSyncJob.init();
        factorCacheJob.init();
    }
}
