/*
 * Holds one factor's reading (code, collection time, creation time and value) without device
 * identity, which is why FactorsData groups these per device; it can be built whole through the
 * four-argument constructor or empty and filled by setters, and toTimeValue strips the factor code
 * to give a time-keyed view.
 */
package com.valdanix.platform.dss.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 因子数据
 *
 */
public class FactorValue implements Serializable {
    /**
     * 因子编码
     */
    @ApiModelProperty("因子编码")
    private String factorCode;

    /**
     * 数据采集时间【时间戳】
     */
    @ApiModelProperty("数据采集时间【时间戳】")
    private Long datetime;

    /**
     * 创建时间【时间戳】
     */
    @ApiModelProperty("创建时间【时间戳】")
    private Long createTime;

    /**
     * 因子值
     */
    @ApiModelProperty("因子值")
    private Object value;

    /**
     * 全参数构造方法
     *
     * @param factorCode 因子编码
     * @param datetime   数据采集时间
     * @param createTime 创建时间
     * @param value      因子值
     */
    public FactorValue(String factorCode, Long datetime, Long createTime, Object value) {
        this.factorCode = factorCode;
        this.datetime = datetime;
        this.createTime = createTime;
        this.value = value;
    }

    /**
     * Leaves every field null; getters return null until the matching setter runs.
     */
    public FactorValue() {
    }

    public String getFactorCode() {
        return factorCode;
    }

    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }


    /**
     * Passes datetime, createTime and value in that order to a new TimeValue and drops factorCode,
     * so the caller must keep track of which factor the result belongs to.
     */
    public TimeValue toTimeValue() {
        return new TimeValue(datetime, createTime, value);
    }

    @Override
    public String toString() {
        return "FactorValue{" +
                "factorCode='" + factorCode + '\'' +
                ", datetime=" + datetime +
                ", createTime=" + createTime +
                ", value=" + value +
                '}';
    }
}
