/*
 * Caches the real-time factor alarm rule for each tenant returned by the tenant service, passing
 * every tenant id with one shared timestamp, and logs when the run starts and ends.
 */
package com.valdanix.platform.dis.job;

import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.service.IDisCommonService;
import com.valdanix.platform.dis.service.IDisTenantService;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FactorCacheJob {
    @Autowired
    private IDisCommonService disCommonService;
    @Autowired
    private IDisTenantService disTenantService;
    private static final Logger logger = LoggerFactory.getLogger(FactorCacheJob.class);

    public void init() {
        logger.info(new Date() + "缓存因子报警规则开始");
        List<DisTenantDto> list = disTenantService.findList(null);
        // Taken once before the loop so all tenants are cached against the same time instead of a
        // time that drifts per iteration.
        Date nowTime = new Date();
        for (DisTenantDto entity : list) {
            disCommonService.cacheFactorRealTimeAlarmRule(entity.getTenantId(), nowTime);
        }
        logger.info(new Date() + "缓存因子报警规则结束");
    }
}
