/*
 * Carries one day's movement summary for a single guid: first and last fix times and positions,
 * segment count, running time, mileage, point count, speed extremes and average, and stop count
 * and duration. All sixteen fields are boxed types left null until their setters run, so callers
 * must check for null before unboxing any of them. The id can be derived from guid and day with
 * fillId, and toString renders every field for logging.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * desc 车辆或人员日统计dto
 **/
public class StatisticsDto {
    // 唯一id
    private String id;

    // guid
    private String guid;

    // 统计时间
    private Integer day;

    // 最早位置时间
    private Long earlTime;

    // 最晚位置时间
    private Long lastTime;

    // 最早位置(经纬度)
    private String earlPosition;
    // 最晚位置(经纬度)
    private String lastPosition;

    // 行车段数
    private Integer segmentNum;

    // 累计行驶时间
    private Long accuRunTime;

    // 累计行驶里程
    private Double accuMileage;

    // 上传定位点数
    private Integer gpsPointsNum;

    // 最大速度
    private Double maxSpeed;

    // 最小速度
    private Double minSpeed;

    // 平均速度
    private Double avgSpeed;

    // 停留次数
    private Integer stopCount;

    // 停留时长
    private Long stopTime;

    /**
     * The accessors below store and return values as given, with no validation.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Long getEarlTime() {
        return earlTime;
    }

    public void setEarlTime(Long earlTime) {
        this.earlTime = earlTime;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public String getEarlPosition() {
        return earlPosition;
    }

    public void setEarlPosition(String earlPosition) {
        this.earlPosition = earlPosition;
    }

    public String getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }

    public Integer getSegmentNum() {
        return segmentNum;
    }

    public void setSegmentNum(Integer segmentNum) {
        this.segmentNum = segmentNum;
    }

    public Long getAccuRunTime() {
        return accuRunTime;
    }

    public void setAccuRunTime(Long accuRunTime) {
        this.accuRunTime = accuRunTime;
    }

    public Double getAccuMileage() {
        return accuMileage;
    }

    public void setAccuMileage(Double accuMileage) {
        this.accuMileage = accuMileage;
    }

    public Integer getGpsPointsNum() {
        return gpsPointsNum;
    }

    public void setGpsPointsNum(Integer gpsPointsNum) {
        this.gpsPointsNum = gpsPointsNum;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Double getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(Double minSpeed) {
        this.minSpeed = minSpeed;
    }

    public Double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(Double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    /**
     * Builds the id by concatenating guid, an underscore and day, so guid "v1" with day 15 gives
     * "v1_15". Call it only after both guid and day are set, because a null in either is rendered
     * as the text null, as in "null_15". A later setGuid or setDay does not update the id, and a
     * setId call after fillId replaces the derived value.
     */
    public void fillId() {
        this.id = this.guid + "_" + this.day;
    }

    public Integer getStopCount() {
        return stopCount;
    }

    public void setStopCount(Integer stopCount) {
        this.stopCount = stopCount;
    }

    public Long getStopTime() {
        return stopTime;
    }

    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public String toString() {
        // The output is labelled StatisticsInfo rather than with this class's name. String fields
        // are wrapped in single quotes, and null fields print as null.
        return "StatisticsInfo{" +
                "id='" + id + '\'' +
                ", guid='" + guid + '\'' +
                ", day=" + day +
                ", earlTime=" + earlTime +
                ", lastTime=" + lastTime +
                ", earlPosition='" + earlPosition + '\'' +
                ", lastPosition='" + lastPosition + '\'' +
                ", segmentNum=" + segmentNum +
                ", accuRunTime=" + accuRunTime +
                ", accuMileage=" + accuMileage +
                ", gpsPointsNum=" + gpsPointsNum +
                ", maxSpeed=" + maxSpeed +
                ", minSpeed=" + minSpeed +
                ", avgSpeed=" + avgSpeed +
                ", stopCount=" + stopCount +
                ", stopTime=" + stopTime +
                '}';
    }
}
