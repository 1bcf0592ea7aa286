/*
 * Mapped document for statistics_info. Each record holds one device's daily figures: first and
 * last GPS times and positions, segment count, run time, mileage, point count, speeds, and stop
 * count and time. StatisticsInfoRepository.updateOrInsert writes these fields by their names, so
 * renaming a field here needs the same change in that update. findDailyReport filters on guid and
 * day and sorts on guid, day and id, and the compound guid_day index supports that access. fillId
 * builds the id from guid and day, so each device has at most one record per day.
 */
package com.valdanix.platform.gpsdata.mongo.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 日报统计记录数据model
 **/
@Document(collection = "statistics_info")
@CompoundIndex(name = "guid_day", def = "{guid : 1, day : 1}", background = true)
public class StatisticsInfo {
    // id 由 guid 和 day 联合生成
    @Id
    private String id;

    /** 设备码，唯一编号 */
    @Field
    private String guid;
    /** 日报记录日期 */
    @Field
    private Integer day;
    /** 当天gps最早时间 */
    @Field
    private Long earlTime;
    /** 当天gps最晚时间 */
    @Field
    private Long lastTime;
    /** 当天gps最早时间的坐标 */
    @Field
    private String earlPosition;
    /** 当天gps最晚时间的坐标 */
    @Field
    private String lastPosition;
    /** 当天gps记录的时间段数量 */
    @Field
    private Integer segmentNum;
    /** 当天gps累计运行时间 */
    @Field
    private Long accuRunTime;
    /** 当天gps累计公里数 */
    @Field
    private Double accuMileage;
    /** 当天gps的有效点数 */
    @Field
    private Integer gpsPointsNum;
    /** 当天的最大速率 */
    @Field
    private Double maxSpeed;
    /** 当天的最小速率 */
    @Field
    private Double minSpeed;
    /** 当天的平均速率 */
    @Field
    private Double avgSpeed;
    
    /** 停止次数 */
	@Field
	private Integer stopCount;

	/** 停止时间 */
	@Field
	private Long stopTime;

    /**
     * The id is the guid and day joined by fillId, and upserts match documents by this value.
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
     * Concatenates guid, an underscore and day. Records for the same device and day therefore
     * share one id, and an upsert on it updates the existing record. A null part is written as the
     * text null.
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

	/**
	 * Lists every persisted field, with the string fields quoted. This helps when reading logged
	 * records.
	 */
	@Override
	public String toString() {
		return "StatisticsInfo{id='" + id + '\'' + ", guid='" + guid + '\'' + ", day=" + day + ", earlTime=" + earlTime
				+ ", lastTime=" + lastTime + ", earlPosition='" + earlPosition + '\'' + ", lastPosition='" + lastPosition + '\''
				+ ", segmentNum=" + segmentNum + ", accuRunTime=" + accuRunTime + ", accuMileage=" + accuMileage
				+ ", gpsPointsNum=" + gpsPointsNum + ", maxSpeed=" + maxSpeed + ", minSpeed=" + minSpeed + ", avgSpeed="
				+ avgSpeed + ", stopCount=" + stopCount + ", stopTime=" + stopTime + '}';
	}
}
