/*
 * Accepts a mileage recalculation request for one device and one calendar day. It loads that day's
 * points in time order, checks that there are enough of them, and hands them to
 * MileageRecalService on a background pool. The reply only confirms that the task was submitted
 * and gives the point count; the outcome is not reported back.
 */
package com.valdanix.platform.gpsdata.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/gpsdata/mileage")
public class MileageRecalController {

    /**
     * The pool is shared by all requests and has one thread per available processor, so extra
     * tasks wait in the executor's queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    @Resource
    private GpsDataFullService gpsDataFullService;
    @Resource
    private MileageRecalService service;
    @Resource
    private GpsConfig gpsConfig;

    @RequestMapping("/recal")
    public Result<Object> recal(@RequestParam String guid, @RequestParam long startTime, @RequestParam long endTime) {
        // isSameDay compares calendar days in the default time zone, so a start at 23:00 and an
        // end at 01:00 the next day is rejected.
        if (!DateUtils.isSameDay(new Date(startTime), new Date(endTime))) {
            return Result.newFaild(1, "参数不合法，开始时间和结束时间不在同一天");
        }
        if (StringUtils.isEmpty(guid)) {
            return Result.newFaild(1, "GUID should be provided");
        }
        // Page 0 with size 10,000,000 and ASC order loads the whole day on one page, oldest point
        // first.
        Result<QueryResult<GpsFullData>> gpsFullDatas = gpsDataFullService.findGpsFullData(guid, startTime, endTime, 0, 10000000, Sort.Direction.ASC.name());
        List<GpsFullData> spots = gpsFullDatas.getRet().getItems();
        // The day needs at least gpsConfig's continuousValidCnt points; for example, with a
        // threshold of 5, a day with 4 points is refused.
        if (!spots.isEmpty() && spots.size() >= gpsConfig.getContinuousValidCnt()) {
            // spots is effectively final and is captured by the task, which runs after this method
            // has already returned.
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    service.taskExec(spots);
                }
            });
            return Result.newSuccess("任务已提交，正在计算中，计算点数：" + spots.size());
        }
        return Result.newFaild(1, "GPS点位数据过少，不能创建任务");
    }
}
