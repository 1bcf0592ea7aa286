/*
 * Serializable holder for one factor's reading without device identity; FactorsData groups a list
 * of these under one device code and type. The constructor and setters fill the four fields, and
 * toTimeValue drops the factor code to give a time-keyed value.
 */
package com.valdanix.dss.dto;

import java.io.Serializable;

public class FactorValue implements Serializable{

    private String factorCode;

    private Long datetime;

    private Long createTime;

    /**
     * Untyped, so the stored object must itself be serializable for this holder to serialize.
     */
    private Object value;

    public FactorValue() {
    }

    public FactorValue(String factorCode, Long datetime, Long createTime, Object value) {
        this.factorCode = factorCode;
        this.datetime = datetime;
        this.createTime = createTime;
        this.value = value;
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
     * Builds a new TimeValue from datetime, createTime and value; the factor code is not carried
     * over.
     */
    public TimeValue toTimeValue(){
        return new TimeValue(datetime,createTime,value);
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
