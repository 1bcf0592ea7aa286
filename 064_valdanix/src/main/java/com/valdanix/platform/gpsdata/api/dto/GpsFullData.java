/*
 * Extends the basic GPS view with analog readings, a coordinate-adjustment JSON string and a
 * location pair, all kept in the same backing GpsMiniFullData that the superclass wraps. The
 * constructor hands one object to both super and its own field, so the inherited flag accessors
 * and the accessors redeclared here read and write the same data. Writes made through either level
 * are therefore visible at the other.
 */
package com.valdanix.platform.gpsdata.api.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.beans.Transient;

/**
 * GPS全部信息。
 *
 */
@ApiModel(value = "gps全部信息")
public class GpsFullData extends GpsData {
    /**
     * Second reference to the object the superclass holds; this class needs it because the
     * superclass field is private.
     */
    private GpsMiniFullData gpsMiniFullData;

    public GpsFullData() {
        this(new GpsMiniFullData());
    }

    /**
     * Passing the same instance to super and to the field keeps both levels in step; giving them
     * different objects would split reads from writes.
     */
    public GpsFullData(GpsMiniFullData gpsMiniFullData) {
        super(gpsMiniFullData);
        this.gpsMiniFullData = gpsMiniFullData;
    }

    /**
     * These redeclared accessors forward to the same object as the inherited ones, so they return
     * identical results.
     */
    @ApiModelProperty("id")
    public String getId() {
        return gpsMiniFullData.getId();
    }

    public void setId(String id) {
        gpsMiniFullData.setId(id);
    }

    @ApiModelProperty("设备编码，全局id")
    public String getGuid() {
        return gpsMiniFullData.getA();
    }

    public void setGuid(String guid) {
        gpsMiniFullData.setA(guid);
    }

    @ApiModelProperty("gps方向")
    public double getGpsDirection() {
        return gpsMiniFullData.getE();
    }

    public void setGpsDirection(double gpsDirection) {
        gpsMiniFullData.setE(gpsDirection);
    }

    @ApiModelProperty("gps海拔")
    public double getAltitude() {
        return gpsMiniFullData.getG();
    }

    public void setAltitude(double altitude) {
        gpsMiniFullData.setG(altitude);
    }

    @ApiModelProperty("发生时间")
    public Long getOccurTime() {
        return gpsMiniFullData.getH();
    }

    public void setOccurTime(Long occurTime) {
        gpsMiniFullData.setH(occurTime);
    }

    @ApiModelProperty("gps卫星定位数量")
    public int getGpsCount() {
        return gpsMiniFullData.getJ();
    }

    public void setGpsCount(int gpsCount) {
        gpsMiniFullData.setJ(gpsCount);
    }

    @ApiModelProperty("油位")
    public double getOilLevel() {
        return gpsMiniFullData.getK();
    }

    public void setOilLevel(double oilLevel) {
        gpsMiniFullData.setK(oilLevel);
    }

    /**
     * Analog values are boxed Integers, so a reading can be null and callers must check before
     * unboxing.
     */
    @ApiModelProperty("模拟量0")
    public Integer getAnalog0() {
        return gpsMiniFullData.getM();
    }

    public void setAnalog0(Integer analog0) {
        gpsMiniFullData.setM(analog0);
    }

    @ApiModelProperty("模拟量1")
    public Integer getAnalog1() {
        return gpsMiniFullData.getN();
    }

    public void setAnalog1(Integer analog1) {
        gpsMiniFullData.setN(analog1);
    }

    @ApiModelProperty("模拟量2")
    public Integer getAnalog2() {
        return gpsMiniFullData.getO();
    }

    public void setAnalog2(Integer analog2) {
        gpsMiniFullData.setO(analog2);
    }

    @ApiModelProperty("模拟量3")
    public Integer getAnalog3() {
        return gpsMiniFullData.getP();
    }

    public void setAnalog3(Integer analog3) {
        gpsMiniFullData.setP(analog3);
    }

    @ApiModelProperty("经纬度偏转信息")
    public String getLngLatDoneJson() {
        return gpsMiniFullData.getS();
    }

    public void setLngLatDoneJson(String lngLatDoneJson) {
        gpsMiniFullData.setS(lngLatDoneJson);
    }

    /**
     * Legacy coordinate pair [longitude, latitude], stored in the location field "u" for geo queries.
     */
    public double[] location() {
        // Builds a new two-element array from the current values on each call, longitude first;
        // changing the array does not change the record.
        return new double[] {getLongitude(), getLatitude()};
    }

    /**
     * java.beans.Transient marks this property as transient for bean introspection, so encoders
     * that honour it leave out the raw backing object and the collection name.
     */
    @Transient
    public GpsMiniFullData getGpsMiniFullData() {
        return gpsMiniFullData;
    }

    @Transient
    public String getCollection() {
        return gpsMiniFullData.getCollection();
    }

    @Override
    public String toString() {
        return "GpsFullData{" + "gpsMiniFullData=" + gpsMiniFullData + '}';
    }
}
