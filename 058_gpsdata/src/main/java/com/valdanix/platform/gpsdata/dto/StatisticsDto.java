/*
 * Carries one device's per-day position statistics: first and last fix time and place, start/stop
 * segment totals, speed figures, stop-speed counts and lists of adjacent-point errors. It is a
 * plain mutable bean with no validation. fillId derives the id from guid and day, so it must run
 * after both are set and again if either changes, because the setters never refresh id.
 */
package com.valdanix.platform.gpsdata.dto;

import java.util.List;

/**
 * 定位数据签到统计实体
 */
public class StatisticsDto {

    /**
     * Composite key written only by fillId or setId; changing guid or day leaves it stale.
     */
    private String id;
    private String guid; // 终端号
    private Integer day; // 天

    /***************** 定位数据本身的字段 ******************/
    private Long earlTime; // 最早定位时间
    private Long lastTime; // 最后定位时间
    /**
     * Position kept as GeoJSON Point text; this class neither parses nor checks it.
     */
    private String earlPosition; // early 位置信息 GeoJson.Point {"type" : "Point",
                            // "coordinates" : [180,180]}
    private String lastPosition; // last 位置信息 GeoJson.Point {"type" : "Point",
                            // "coordinates" : [180,180]}

    /***************** 启停采集的结果指标 ******************/
    private Integer segmentNum; // 分段段数
    private Long accuRunTime; // 分段累计时间
    private Double accuMileage; // 分段累计里程

    /**
     * Speed figures are stored as given; nothing here checks that min is at most avg and avg at
     * most max.
     */
    private Integer gpsPointsNum; // GPS轨迹点数
    private Double maxSpeed; // 最大速度
    private Double minSpeed; // 最小速度
    private Double avgSpeed; // 平均速度

    /***************** 定速统计的结果指标 ******************/
    private Integer stopCount; // 进入定速次数，默认为0
    private Long stopTime; // 相邻两条数据中定速时间之和，默认为0

    /********************** 历史轨迹异常补充 ******************************/
    private Integer invalidCount;
    /**
     * Both error lists may be null until set and are held and returned by reference, without
     * copying, by the setters and getters.
     */
    private List<AdjacentData> adjacentTimeErrorList; // 间隔时间错误
    private List<AdjacentData> adjacentDistanceErrorList; // 间隔距离错误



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
     * Builds id as guid + "_" + day, e.g. guid "T100" and day 5 give "T100_5"; a null guid or day
     * appears as the text "null", e.g. "null_5".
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

    public Integer getInvalidCount() {
        return invalidCount;
    }

    public void setInvalidCount(Integer invalidCount) {
        this.invalidCount = invalidCount;
    }

    public List<AdjacentData> getAdjacentTimeErrorList() {
        return adjacentTimeErrorList;
    }

    public void setAdjacentTimeErrorList(List<AdjacentData> adjacentTimeErrorList) {
        this.adjacentTimeErrorList = adjacentTimeErrorList;
    }

    public List<AdjacentData> getAdjacentDistanceErrorList() {
        return adjacentDistanceErrorList;
    }

    public void setAdjacentDistanceErrorList(List<AdjacentData> adjacentDistanceErrorList) {
        this.adjacentDistanceErrorList = adjacentDistanceErrorList;
    }
}
