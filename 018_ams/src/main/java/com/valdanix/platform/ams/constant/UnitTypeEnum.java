/*
 * Defines the minute, hour and day units used by alarm rule time windows, each with an integer
 * code and a Chinese name, and turns a cycle length in one of those units into milliseconds for
 * building windows. Each of the three static helpers resolves the unit code through getType, then
 * steps back from an end time, steps forward from a start time, or returns the bare duration.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

import java.util.concurrent.TimeUnit;

/**
 * @function 时间单位分类
 */
public enum UnitTypeEnum {
    MINUTE(1,"分钟"),
    HOUR(2,"小时"),
    DAY(3,"天");

    private Integer value;
    private String name;

    private UnitTypeEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * An unmatched or null code throws UnknownTypeException, and the time helpers below do not
     * catch it, so it reaches their callers.
     */
    public static UnitTypeEnum getType(Integer value) throws UnknownTypeException {
        for (UnitTypeEnum t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
    }

    public static UnitTypeEnum getType(String name) throws UnknownTypeException {
        for (UnitTypeEnum t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
    }

    /**
     * @function 按照滑动方式计算起始时间
     */
    public static Long getSlipStartTime(Long endTime,Integer timeCycle,Integer timeUnit){
        // For example, endTime 1,000,000,000 with timeCycle 2 and timeUnit 2 (HOUR) subtracts
        // 7,200,000 ms, giving 992,800,000.
        Long startTime=endTime;
        switch (UnitTypeEnum.getType(timeUnit)) {
            case MINUTE:
                startTime=endTime-TimeUnit.MINUTES.toMillis(timeCycle);
                break;
            case HOUR:
                startTime=endTime-TimeUnit.HOURS.toMillis(timeCycle);
                break;
            case DAY:
                startTime=endTime-TimeUnit.DAYS.toMillis(timeCycle);
                break;
            default:
                break;
        }
        return startTime;
    }

    /**
     * @function 按照流动方式计算结束时间
     */
    public static Long getEndTime(Long startTime,Integer timeCycle,Integer timeUnit){
        // Resolves the unit the same way as the sliding start but adds the duration: startTime 0
        // with cycle 3 and unit 3 (DAY) yields 259,200,000.
        Long endTime=startTime;
        switch (UnitTypeEnum.getType(timeUnit)) {
            case MINUTE:
                endTime=startTime+TimeUnit.MINUTES.toMillis(timeCycle);
                break;
            case HOUR:
                endTime=startTime+TimeUnit.HOURS.toMillis(timeCycle);
                break;
            case DAY:
                endTime=startTime+TimeUnit.DAYS.toMillis(timeCycle);
                break;
            default:
                break;
        }
        return endTime;
    }

    /**
     * @function 时间转时间戳
     */
    public static Long getTimestamp(Integer timeCycle,Integer timeUnit){
        // timeCycle is unboxed for toMillis, so a null cycle fails with NullPointerException once
        // the unit resolves.
        Long timestamp=0L;
        switch (UnitTypeEnum.getType(timeUnit)) {
            case MINUTE:
                timestamp=TimeUnit.MINUTES.toMillis(timeCycle);
                break;
            case HOUR:
                timestamp=TimeUnit.HOURS.toMillis(timeCycle);
                break;
            case DAY:
                timestamp=TimeUnit.DAYS.toMillis(timeCycle);
                break;
            default:
                break;
        }
        return timestamp;
    }
}
