/*
 * Once a day, marks payment-receipt plans as complete when their agreement's received amount has
 * reached the planned amount, and saves each changed plan. Any exception ends the run for the
 * remaining plans and is only logged, so the scheduler still fires the next day.
 */
package com.valdanix.platform.crm.task;

import com.valdanix.platform.crm.dao.ReceivedPlanRepository;
import com.valdanix.platform.crm.model.ReceivedPlan;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class CheckReceivedPlanStatusTask {

    private static final Logger log = LoggerFactory.getLogger(CheckReceivedPlanStatusTask.class);

    @Autowired
    private ReceivedPlanRepository receivedPlanRepository;
    /**
     * 每日0点执行
     */
    @Scheduled(cron = "0 0 0 * * ?")
    public void run() {
        try {
            List<ReceivedPlan> receivedPlanList = receivedPlanRepository.findAllByTime(new Date());
            for(ReceivedPlan receivedPlan : receivedPlanList) {
                Integer planReceivedAmount = receivedPlan.getPlanReceivedAmount();
                Integer realReceivedAmount = receivedPlan.getAgreement().getReceivedAmount();
                // Both Integers unbox here, so a null amount throws and ends the loop. An equal
                // amount counts as reached: planned 5000 and received 5000 marks the plan.
                if(realReceivedAmount>=planReceivedAmount) {
                    receivedPlan.setStatus("已完成");
                    receivedPlanRepository.save(receivedPlan);
                }
            }
        } catch (Exception e) {
            log.error("定时任务（检查回款计划状态）异常: {}", e);
        }
    }
}
