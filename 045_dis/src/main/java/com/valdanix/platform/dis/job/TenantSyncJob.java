/*
 * Runs a tenant sync through the tenant service and writes a log line with the current time before
 * and after it. If sync throws, the exception leaves init and the end line is not written.
 */
package com.valdanix.platform.dis.job;

import com.valdanix.platform.dis.service.IDisTenantService;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TenantSyncJob {
    @Autowired
    private IDisTenantService disTenantService;

    private static final Logger logger = LoggerFactory.getLogger(TenantSyncJob.class);

    public void init(){
        logger.info(new Date() + "同步租户开始");
        disTenantService.sync();
        logger.info(new Date() + "同步租户结束");

    }
}
