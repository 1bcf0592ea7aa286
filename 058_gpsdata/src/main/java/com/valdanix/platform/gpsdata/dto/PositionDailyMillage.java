/*
 * Holds one day's start timestamp and its highest and lowest mileage readings, from which
 * dailyMillage derives the distance covered that day.
 */
package com.valdanix.platform.gpsdata.dto;

/**
 * 轨迹日里程
 *
 *
 */
public class PositionDailyMillage {

    /** 一天的时间戳 **/
    private long dailyStart;

    /** 当天最大里程 **/
    private double maxMillage;

    private double minMillage;

    public long getDailyStart() {
        return dailyStart;
    }

    public void setDailyStart(long dailyStart) {
        this.dailyStart = dailyStart;
    }

    public double getMaxMillage() {
        return maxMillage;
    }

    public void setMaxMillage(double maxMillage) {
        this.maxMillage = maxMillage;
    }

    public double getMinMillage() {
        return minMillage;
    }

    public void setMinMillage(double minMillage) {
        this.minMillage = minMillage;
    }
    
    /**
     * Returns max minus min, e.g. 1250.5 - 1200.0 = 50.5; both fields default to 0, so if only max
     * is set the result equals max.
     */
    public double dailyMillage() {
        return maxMillage - minMillage;
    }
}
