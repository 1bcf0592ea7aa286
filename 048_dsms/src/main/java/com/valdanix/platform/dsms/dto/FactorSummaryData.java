/*
 * Holds one summary document as the summary store reads and writes it. With deviceType picking the
 * collection, deviceCode, factorCode and datetime identify the document, while value, max, min and
 * count carry the result. Every field is boxed, so any of them can be null when it is absent from
 * a stored document.
 */
package com.valdanix.platform.dsms.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Summary of one factor of one device over one interval: value, max, min and sample count.
 */
public class FactorSummaryData implements Serializable {

    @ApiModelProperty("设备编码")
    private String deviceCode;

    @ApiModelProperty("设备类型")
    private String deviceType;

    /**
     * Together with deviceCode and datetime this is the key that the store's save upserts on, so
     * one factor has at most one document per window start.
     */
    @ApiModelProperty("因子编码")
    private String factorCode;

    /**
     * Summary value, worked out from the samples by the factor's summary mode.
     */
    @ApiModelProperty("汇总数据值")
    private Double value;

    @ApiModelProperty("最大值")
    private Double max;

    @ApiModelProperty("最小值")
    private Double min;

    /**
     * Save sets this field with the others on every upsert, so a null count overwrites a stored
     * count with null.
     */
    @ApiModelProperty("样本数")
    private Integer count;

    /**
     * The window start, which the store sorts and groups rows by and compares against start
     * inclusive and end exclusive.
     */
    @ApiModelProperty("汇总时间")
    private Long datetime;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFactorCode() {
        return factorCode;
    }

    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }
}
