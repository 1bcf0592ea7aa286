/*
 * Holds one document of daily figures per guid and day in statistics_info, covering first and last
 * positions, run time and mileage, speeds, stops and adjacent-point anomalies. A compound index on
 * guid then day serves lookups by device and day. Every field starts as null because none is
 * initialized. fillId derives the id from guid and day, so it must run after both are set.
 */
package com.valdanix.platform.gpsdata.mongo.model;

import com.valdanix.platform.gpsdata.dto.AdjacentData;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * @desc 统计信息
 */
@Document(collection = "statistics_info")
@CompoundIndex(name = "guid_day", def = "{guid : 1, day : 1}", background = true)
public class Statistics {
    /**
     * id （guid_day）
     */
    @Id
    private String id;

    /**
     * guid
     */
    @Field
    private String guid;

    /**
     * 日期
     */
    @Field
    private Integer day;

    /**
     * 首次定位时间
     */
    @Field
    private Long earlTime;

    /**
     * 末次定位时间
     */
    @Field
    private Long lastTime;

    /**
     * 首次定位信息
     */
    @Field
    private String earlPosition;

    /**
     * 末次定位信息
     */
    @Field
    private String lastPosition;

    /**
     * 分段数
     */
    @Field
    private Integer segmentNum;

    /**
     * 累计行驶时间
     */
    @Field
    private Long accuRunTime;

    /**
     * 累计里程
     */
    @Field
    private Double accuMileage;

    /**
     * 定位点数
     */
    @Field
    private Integer gpsPointsNum;

    /**
     * 最大速度
     */
    @Field
    private Double maxSpeed;

    /**
     * 最小速度
     */
    @Field
    private Double minSpeed;

    /**
     * 平均速度
     */
    @Field
    private Double avgSpeed;

    /**
     * 停车次数
     */
    @Field
    private Integer stopCount;

    /**
     * 停车时长
     */
    @Field
    private Long stopTime;

    /**
     * 无效点个数
     */
    @Field
    private Integer invalidCount;

    /**
     * 相邻时间异常列表
     */
    @Field
    private List<AdjacentData> adjacentTimeErrorList;

    /**
     * 相邻距离异常列表
     */
    @Field
    private List<AdjacentData> adjacentDistanceErrorList;

    /**
     * The id has the guid_day form only after fillId has run; setId stores whatever value it is
     * given.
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

    /**
     * earlTime and lastTime are boxed, so an unset value reads as null rather than 0. Unboxing it
     * into a long throws NullPointerException.
     */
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

    /**
     * The speed getters return null when unset, so callers unboxing into double need a null check
     * first.
     */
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
     * Builds the id by plain string joining: guid "g1" and day 5 give "g1_5", and an unset day
     * gives "g1_null". The setters never refresh the id, so this must run after the last change to
     * guid or day. Otherwise the stored id names a different guid and day pair.
     */
    public void fillId() {
        this.id = this.guid + "_" + this.day;
    }

    /**
     * stopCount and stopTime are boxed like the other figures, so they read as null until set.
     */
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

    /**
     * Returns the held list itself rather than a copy, so a caller's change alters this object's
     * list.
     */
    public List<AdjacentData> getAdjacentTimeErrorList() {
        return adjacentTimeErrorList;
    }

    /**
     * Stores the given list as is, so later changes made by the caller show up here.
     */
    public void setAdjacentTimeErrorList(List<AdjacentData> adjacentTimeErrorList) {
        this.adjacentTimeErrorList = adjacentTimeErrorList;
    }

    public List<AdjacentData> getAdjacentDistanceErrorList() {
        return adjacentDistanceErrorList;
    }

    /**
     * The distance anomaly list is kept by reference in the same way as the time anomaly list.
     */
    public void setAdjacentDistanceErrorList(List<AdjacentData> adjacentDistanceErrorList) {
        this.adjacentDistanceErrorList = adjacentDistanceErrorList;
    }
}
