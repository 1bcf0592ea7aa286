/*
 * On each run of the configured cron, reads NEW mileage recalculation tasks in pages of ten,
 * recomputes mileage over each task's device and time span, and marks the task END. A Redis lock
 * keyed by task id stops other instances from working on the same task at the same time, and this
 * pass skips any task whose lock is held elsewhere. MileageRecalService lists the tasks and runs
 * the calculation, and GpsDataFullService supplies the points.
 */
package com.valdanix.platform.gpsdata.schedule;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.RedisLock;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import java.util.Calendar;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class MileageRecalSchedule {

    /**
     * Each lock key is this prefix with the task id appended directly after it.
     */
    private static final String MileageRecalTaskPrefix = "gps-data.schedule.lock.mileageRecal.task";

    @Resource
    private RedisLock lock;

    @Resource
    private MileageRecalService service;

    @Resource
    private GpsDataFullService gpsDataFullService;

    private GpsConfig gpsConfig;

    @Autowired
    private MileageRecalSchedule(GpsConfig gpsConfig,GpsDataFullService gpsDataFullService) {
        this.gpsConfig = gpsConfig;
        this.gpsDataFullService = gpsDataFullService;
    }

    @Scheduled(cron = "${gps.config.patch.schedule-cron}")
    public void schedule(){
        // The cutoff passed to the task query is midnight at the start of the previous day in the
        // JVM's default time zone; a run at 03:15 gives 00:00:00.000 of the day before.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int pageNum = 0;
        final int pageSize = 10;
        while (true){

            List<MileageRecalTask> list = service.find(null, calendar.getTimeInMillis(), MileageRecalTask.MileageRecalTaskStatus.NEW, pageNum, pageSize);
            if(list.isEmpty()){
                break;
            }
            int skipped = 0;
            for (MileageRecalTask task : list) {
                String key = MileageRecalTaskPrefix+task.getId();
                // When tryLock returns false another holder has the key, so the task is counted as
                // skipped and stays NEW.
                if(!lock.tryLock(key)){
                    skipped++;
                    continue;
                }
                try {
                // All points in the task window come back in one ascending page of up to
                // 10,000,000 rows, so the calculation sees them in time order.
                Result<QueryResult<GpsFullData>> gpsFullDatas = gpsDataFullService.findGpsFullData(task.getGuid(), task.getStartTime(), task.getEndTime(), 0, 10000000, Sort.Direction.ASC.name());
                List<GpsFullData> spots = gpsFullDatas.getRet().getItems();

                // With fewer points than continuousValidCnt the calculation is skipped, but the
                // task is still marked END below.
                if(!spots.isEmpty() && spots.size()>=gpsConfig.getContinuousValidCnt()){
                    service.taskExec(spots);
                }
                service.update(task.getId(), MileageRecalTask.MileageRecalTaskStatus.END);
                } finally {
                    // The lock is released even when the lookup or the calculation throws; such an
                    // exception leaves the task NEW and ends this run.
                    lock.release(key);
                }
            }

            // Finished tasks leave the NEW set, so the same page is read again unless every task on it was locked elsewhere.
            if (skipped == list.size()) {
                pageNum++;
            }
        }


    }


}
