/*
 * Splits a time range into consecutive windows of the requested interval and runs
 * DoFactorSummaryService once per window. This runs either on the calling thread or, for the
 * @Async methods, on Spring's async executor. getDateTime floors the start time to the beginning
 * of its window. subTime turns a window start into a Time holding that start, the window end and
 * the next window start, which the loops feed back in. The async variants decrement the shared
 * AsyncSmNumCache counter in a finally block, while asyncSummaryFactor pushes one key per minute
 * into RedisSortedQueue instead of summarizing directly.
 */
package com.valdanix.platform.dsms.service.impl;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dsms.cache.AsyncSmNumCache;
import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.dto.Time;
import com.valdanix.platform.dsms.queue.RedisSortedQueue;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.service.DoFactorSummaryService;
import com.valdanix.platform.dsms.service.FactorSummaryService;
import com.valdanix.platform.dsms.util.CheckUtil;
import com.valdanix.platform.dsms.util.DateUtil;
import com.valdanix.platform.dsms.util.DeviceQueueKeyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class FactorSummaryServiceImpl implements FactorSummaryService {


    @Autowired
    private DoFactorSummaryService doFactorSummaryService;

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private DeviceFactorService deviceFactorService;

    @Autowired
    private AsyncSmNumCache asyncSmNumCache;

    @Autowired
    private RedisSortedQueue redisSortedQueue;


    @Override
    public void summaryFactorSync(String deviceCode, String factorCode, Integer timeInterval, Long startTime, Long endTime) {
        // Checks the device type, and that the factor belongs to the device, before any window is
        // summarized.
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        CheckUtil.checkFactors(device.getFactorList(), Arrays.asList(factorCode), deviceCode);
        // Example with HOUR, start 10:15 and end 12:00: the windows are 10:00–11:00 and
        // 11:00–12:00, then the next start, 12:00, is not below endTime, so the loop stops.
        // Because this is a do-while, the first window runs even when startTime is at or past
        // endTime.
        DateTime dateTime = getDateTime(timeInterval,startTime);
        Time time = subTime(timeInterval, dateTime);
        do {
            // 执行汇总
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, timeInterval, time.getStartDateTime(), time.getEndDateTime());
            time = subTime(timeInterval, time.getDateTime());
        }while (time.getStartDateTime() < endTime);
    }

    @Override
    @Async
    public void summaryFactor(String deviceCode, String factorCode, Integer timeInterval, Long startTime, Long endTime) {
        try {
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType =device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        CheckUtil.checkFactors(device.getFactorList(), Arrays.asList(factorCode), deviceCode);
        DateTime dateTime = getDateTime(timeInterval,startTime);
        Time time = subTime(timeInterval, dateTime);
        do {
            // 执行汇总
            doFactorSummaryService.doSummaryFactor(deviceCode, deviceType, factorCode, timeInterval, time.getStartDateTime(), time.getEndDateTime());
            time = subTime(timeInterval, time.getDateTime());
        }while (time.getStartDateTime() < endTime);
        } finally {
        // Runs on every exit, including when validation or a summary throws, so this call always
        // decrements the counter exactly once.
        asyncSmNumCache.decrement();
        }

    }

    @Override
    @Async
    public void summaryFactorByDeviceCode(String deviceCode, Integer timeInterval, Long startTime, Long endTime) {
        try {
        // Only the device type is checked here; the factors are listed and summarized inside
        // doSummaryFactorByDeviceCode.
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType =device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        DateTime dateTime = getDateTime(timeInterval,startTime);
        Time time = subTime(timeInterval, dateTime);
        do {
            // 执行汇总
            doFactorSummaryService.doSummaryFactorByDeviceCode(deviceCode, deviceType, timeInterval, time.getStartDateTime(), time.getEndDateTime());
            time = subTime(timeInterval, time.getDateTime());
        }while (time.getStartDateTime() < endTime);
        } finally {
        asyncSmNumCache.decrement();
        }
    }

    @Override
    @Async
    public void summaryFactorByTenantId(String tenantId, Integer timeInterval, Long startTime, Long endTime) {
        try {
        // The tenant-wide and type-wide runs do no device lookup or check and go straight to the
        // window loop.
        DateTime dateTime = getDateTime(timeInterval,startTime);
        Time time = subTime(timeInterval, dateTime);
        do {
            // 执行汇总
            doFactorSummaryService.doSummaryFactorByTenantId(tenantId, timeInterval, time.getStartDateTime(), time.getEndDateTime());
            time = subTime(timeInterval, time.getDateTime());
        }while (time.getStartDateTime() < endTime);
        } finally {
        asyncSmNumCache.decrement();
        }

    }

    @Override
    @Async
    public void summaryFactorByDeviceType(String tenantId, String deviceType, Integer timeInterval, Long startTime, Long endTime) {
        try {
        DateTime dateTime = getDateTime(timeInterval,startTime);
        Time time = subTime(timeInterval, dateTime);
        do {
            // 执行汇总
            doFactorSummaryService.doSummaryFactorByDeviceType(tenantId, deviceType, timeInterval, time.getStartDateTime(), time.getEndDateTime());
            time = subTime(timeInterval, time.getDateTime());
        }while (time.getStartDateTime() < endTime);
        } finally {
        asyncSmNumCache.decrement();
        }
    }

    @Override
    public void asyncSummaryFactor(String deviceCode, String factorCode, long startTime, long endTime) {
        // Factors in NO_INTERVAL mode are skipped before any key is built.
        String summaryMode = deviceFactorService.getFactorSummaryMode(deviceCode,factorCode);
        if("NO_INTERVAL".equals(summaryMode)){
            return ;
        }
        startTime = DateUtil.getMinStart(startTime);
        List<String> keys = new ArrayList<String>();
        //根据开始和结束时间画分时间段
        while (startTime <= endTime) {
            keys.add(DeviceQueueKeyUtil.getDeviceQueueKey(deviceCode, factorCode, startTime, TimeIntervalType.MIN.getValue()));
            startTime = DateUtil.getNextMinStart(startTime);
        }
        // All keys are added in a single batch call.
        redisSortedQueue.addBatch(keys,1000);
    }


    public DateTime getDateTime(Integer timeInterval,Long startTime){
        // Uses Joda's default time zone; rebuilding the time from year down to minute drops
        // seconds and milliseconds, so even MIN is floored to the whole minute.
        DateTime dateTime = new DateTime(startTime);
        Integer year = dateTime.getYear();
        Integer month = dateTime.getMonthOfYear();
        Integer day = dateTime.getDayOfMonth();
        Integer hour = dateTime.getHourOfDay();
        Integer minute = dateTime.getMinuteOfHour();
        TimeIntervalType type = TimeIntervalType.getType(timeInterval);
        // Example for 10:47: MIN10 gives 10:40, MIN30 gives 10:30, HOUR gives 10:00, DAY gives
        // midnight, MONTH gives the 1st at midnight and YEAR gives January 1st at midnight.
        switch (type){
            case MIN10: minute -= minute % 10;break;
            case MIN30: if(minute >= 30) minute = 30; else if(minute < 30) minute =0; break;
            case HOUR: minute = 0; break;
            case DAY: hour =0;  minute = 0;break;
            case MONTH: day = 1;hour =0;  minute = 0;break;
            case YEAR: month=1;day = 1;hour =0;  minute = 0;break;
        }
        dateTime = new DateTime(year,month,day,hour,minute);
        return dateTime;
    }


    public Time subTime(Integer timeInterval,DateTime dateTime){
        Long startDateTime = dateTime.getMillis();
        // endDateTime keeps the current time only if the type matches no case below, and in that
        // case dateTime is not advanced either.
        Long endDateTime = System.currentTimeMillis();
        TimeIntervalType type = TimeIntervalType.getType(timeInterval);
        switch (type){
            // Each case makes the window end and the next window start the same instant, so
            // consecutive windows share their boundaries with no gap or overlap.
            case MIN:endDateTime = dateTime.plusMinutes(1).getMillis();  dateTime = dateTime.plusMinutes(1);break;
            case MIN10:endDateTime = dateTime.plusMinutes(10).getMillis();  dateTime = dateTime.plusMinutes(10);break;
            case MIN30:endDateTime = dateTime.plusMinutes(30).getMillis();  dateTime = dateTime.plusMinutes(30);break;
            case HOUR: endDateTime = dateTime.plusHours(1).getMillis();  dateTime = dateTime.plusHours(1);break;
            case DAY: endDateTime = dateTime.plusDays(1).getMillis();  dateTime = dateTime.plusDays(1);break;
            // MONTH and YEAR use calendar arithmetic, so window lengths vary; for example,
            // February's window is shorter than March's.
            case MONTH:endDateTime = dateTime.plusMonths(1).getMillis();  dateTime = dateTime.plusMonths(1);break;
            case YEAR: endDateTime = dateTime.plusYears(1).getMillis();  dateTime = dateTime.plusYears(1);break;
        }
        Time time = new Time(startDateTime,endDateTime,dateTime);
        return time;
    }

}
