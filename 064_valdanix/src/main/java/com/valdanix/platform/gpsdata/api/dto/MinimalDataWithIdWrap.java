/*
 * Exposes a read-only subset of a GpsMiniFullData record, its A, B, C, D and Q values, under their
 * short names with API descriptions. It has no setters and keeps the record by reference, so each
 * getter returns the record's current value.
 */
package com.valdanix.platform.gpsdata.api.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * GPS包含id的经纬度。
 *
 */
@ApiModel(value = "gps信息")
public class MinimalDataWithIdWrap {
    private GpsMiniFullData gpsMiniFullData;

    /**
     * A null record makes every getter throw a NullPointerException.
     */
    public MinimalDataWithIdWrap(GpsMiniFullData gpsMiniFullData) {
        this.gpsMiniFullData = gpsMiniFullData;
    }

    @ApiModelProperty("设备编码")
    public String getA() {
        return gpsMiniFullData.getA();
    }

    @ApiModelProperty("gps时间")
    public long getB() {
        return gpsMiniFullData.getB();
    }

    @ApiModelProperty("纬度")
    public double getC() {
        return gpsMiniFullData.getC();
    }

    @ApiModelProperty("经度")
    public double getD() {
        return gpsMiniFullData.getD();
    }

    @ApiModelProperty("状态量")
    public int getQ() {
        return gpsMiniFullData.getQ();
    }

}
