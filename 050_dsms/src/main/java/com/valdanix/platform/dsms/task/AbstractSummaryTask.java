/*
 * Base of the day, month and year summary tasks. summary walks every device page by page, and
 * doSummary summarizes one device's factors over the window the subclass supplies. A per-device
 * Redis lock keeps concurrent runs off the same device. A Redis cache of the last finished end
 * time makes a repeat run for the same window do nothing. Subclasses provide the interval, the
 * window bounds and the lock and cache key formats.
 */
package com.valdanix.platform.dsms.task;

import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.lock.RedisLock;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.service.DoFactorSummaryService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 汇总定时任务
 *
 */
public abstract class AbstractSummaryTask {
    private Logger log = LoggerFactory.getLogger(AbstractSummaryTask.class);
    @Autowired
    private RedisLock redisLock;
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private DeviceFactorService deviceFactorService;
    @Autowired
    private DoFactorSummaryService doFactorSummaryService;
    private int defaultPageSize = 1000;
    /**
     * Pages start at 1 and hold up to 1000 codes each; the loop stops at the first null or empty
     * page.
     */
    public void summary() {
        int pageNum = 1;
        while (true) {
            List<String> deviceCodes = deviceService.listDeviceCodes(pageNum, defaultPageSize);
            if (deviceCodes == null || deviceCodes.size() == 0) {
                break;
            }
            try {
                // The page number advances before the page is processed. An exception while
                // summarizing a device is logged, and the loop then continues with the next
                // device.
                pageNum++;
                for (String deviceCode : deviceCodes) {
                    try {
                        String deviceType = deviceService.getDevice(deviceCode).getDeviceTypeCode();
                        doSummary(deviceCode, deviceType);
                    } catch (Exception e) {
                        log.error("统计发生错误", e);
                    }
                }
            } catch (Exception e) {
                log.error("统计发生错误", e);
            }
        }
    }

    protected void doSummary(String deviceCode, String deviceType) {
        String key = getLockKey(deviceCode);
        // If the device's lock is already held, this run skips the device instead of waiting for
        // it.
        if (!redisLock.tryLock(key)) {
            return;
        }
        try {
            Long startTime = getStartTime();
            Long endTime = getEndTime();
            if (hasSummary(deviceCode, endTime)) {
                return;
            }
            int timeInterval = getTimeInterval().getValue();
            List<FactorDssDto> factorDssDtos = deviceFactorService.getFactorsByDevice(deviceCode);
            for (FactorDssDto factorDssDto : factorDssDtos) {
                doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorDssDto.getFactorCode(),
                        timeInterval, startTime, endTime);
            }
            // The end time is cached only after every factor was summarized. If doSummaryFactor
            // throws, nothing is cached and the next run retries the whole window.
            cacheSummaryTime(deviceCode, endTime);
        } finally {
            // Released in finally, so a device whose summary throws does not keep its lock.
            redisLock.release(key);
        }
    }

    protected void cacheSummaryTime(String deviceId, Long endTime) {
        redisTemplate.opsForValue().set(getCacheKey(deviceId), endTime);
    }

    protected boolean hasSummary(String deviceId, Long endTime) {
        // A missing cache entry counts as 0, so a device with no record is always summarized. A
        // cached end of yesterday 23:59:59.999 makes a rerun with that same end return true.
        long time = redisTemplate.opsForValue().get(getCacheKey(deviceId)) == null ? 0L : (Long) redisTemplate.opsForValue().get(getCacheKey(deviceId));
        return time >= endTime;
    }




    abstract protected TimeIntervalType getTimeInterval();

    abstract protected Long getEndTime();

    abstract protected Long getStartTime();

    abstract protected String getLockKey(String deviceCode);

    abstract protected String getCacheKey(String deviceCode);
}
