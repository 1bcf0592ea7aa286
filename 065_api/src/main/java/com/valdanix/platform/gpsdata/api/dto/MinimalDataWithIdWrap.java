/*
 * Read-only view over a GpsMiniFullData that exposes the values GpsFullData uses as guid, GPS
 * time, latitude, longitude and status, returning primitive types. It keeps the reference rather
 * than a copy, so later changes show through.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * 轨迹轻量级数据封装
 */
public class MinimalDataWithIdWrap {
    private GpsMiniFullData gpsMiniFullData;

    public MinimalDataWithIdWrap(GpsMiniFullData gpsMiniFullData) {
        this.gpsMiniFullData = gpsMiniFullData;
    }

    public String getA(){
        return gpsMiniFullData.getA();
    }
    public long getB(){
        return gpsMiniFullData.getB();
    }
    public double getC(){
        return gpsMiniFullData.getC();
    }
    public double getD(){
        return gpsMiniFullData.getD();
    }
    /**
     * Unlike GpsData.getStatus(Integer), this getter applies no null-to-0 default.
     */
    public int getQ(){
        return gpsMiniFullData.getQ();
    }
}
