/*
 * Holds one summary of reported GPS data per guid and day, mapped by Spring Data onto the MongoDB
 * collection statistics_info. It records first and last report time and position, segment count,
 * accumulated run time and mileage, point count, speed extremes and average, and stop figures. All
 * fields are nullable wrappers with plain getters and setters. fillId derives the document id from
 * guid and day, so the same pair always yields the same id.
 */
package com.valdanix.platform.gpsdata.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The compound index sorts guid then day ascending, so lookups by guid alone or by guid and day
 * can use it. background = true asks for the index to be built without blocking the collection.
 */
@Document(collection = "statistics_info")
@CompoundIndex(name = "guid_day", def = "{guid : 1, day : 1}", background = true)
public class StatisticsInfo {

    /**
     * Stored as the document's _id. If it is still null on insert, MongoDB generates an ObjectId;
     * after fillId it holds the guid_day form instead.
     */
    @Id
    private String id;

    @Field
    private String guid;

    /**
     * Kept as an Integer; together with guid it forms both the compound index key and the id built
     * by fillId.
     */
    @Field
    private Integer day;


    /**
     * 最早上报时间
     */
    @Field
    private Long earlTime;

    /**
     * 最后上报时间
     */
    @Field
    private Long lastTime;

    /**
     * 最早上报位置
     */
    @Field
    private String earlPosition;

    /**
     * 最后上报位置
     */
    @Field
    private String lastPosition;

    /**
     * 行程段数
     */
    @Field
    private Integer segmentNum;

    /**
     * 累计行驶时间
     */
    @Field
    private Long accuRunTime;

    /**
     * 累计行驶里程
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
     * 驻停次数
     */
    @Field
    private Integer stopCount;

    /**
     * 累计驻停时长
     */
    @Field
    private Long stopTime;

    /**
     * The no-argument constructor leaves every field null; Spring Data can use it to create
     * instances when reading documents.
     */
    public StatisticsInfo() {

    }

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
     * Builds the id by string concatenation, so guid "abc" and day 5 give "abc_5"; a null guid or
     * day is written as the text "null", as in "abc_null". Call it after guid and day are set,
     * since it reads them only at that moment and later setter calls do not update the id.
     */
    public void fillId(){
        this.id = guid + "_" +day;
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
        // Lists every field in declaration order for logging; null values print as null.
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
