/*
 * Holds a daily start time with a maximum and a minimum mileage, and derives their difference.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * 单个位置当天的里程。
 *
 */
public class PositionDailyMillage {

    /**
     * 每日开始时间。
     */
    private long dailyStart;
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
     * For a max of 1250.5 and a min of 1200.0 this returns 50.5; nothing checks the order, so a
     * min above the max gives a negative result, and unset fields give 0.
     */
    public double dailyMillage() {
        return maxMillage - minMillage;
    }
}
