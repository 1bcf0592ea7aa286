/*
 * Calls the user service's Ding data fetch once a day at midnight.
 */
package com.valdanix.platform.crm.task;

import com.valdanix.platform.crm.service.security.UserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class FetchDingDataTask {
    private static final Logger log = LoggerFactory.getLogger(FetchDingDataTask.class);

    @Autowired
    private UserService userService;
    /**
     * 每日0点执行
     */
    @Scheduled(cron = "0 0 0 * * ?")
    public void run() {
        try {
            // Any exception is caught and logged, so a failed sync does not stop later scheduled
            // runs.
            userService.fetchDingData();
        } catch (Exception e) {
            log.error("定时任务（同步钉钉数据）异常: {}", e);
        }
    }
}
