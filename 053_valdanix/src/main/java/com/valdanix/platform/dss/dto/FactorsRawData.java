/*
 * Carries one raw device report: a single collection time shared by all factors, a map from factor
 * code to raw value, and a map of computed values that Jackson ignores. Each add method creates
 * its HashMap on first use, and each lookup returns null when the map is absent, so the object can
 * be filled key by key without any setup.
 */
package com.valdanix.platform.dss.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 原始设备因子数据
 */
public class FactorsRawData implements Serializable {
    /**
     * 设备编码
     */
    @ApiModelProperty(value = "设备编码", required = true)
    private String deviceCode;

    /**
     * 数据采集时间【时间戳】
     */
    @ApiModelProperty(value = "数据采集时间【时间戳】", required = true)
    private Long datetime;

    /**
     * 因子编码和因子值的对应关系【Map类型】
     */
    @ApiModelProperty("因子编码和因子值的对应关系【Map类型】")
    private Map<String, Object> factorValues;

    /**
     * 计算因子的因子编码和值的对应关系
     */
    @JsonIgnore
    private Map<String, Double> computeFactorValues;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Map<String, Object> getFactorValues() {
        return factorValues;
    }

    public void setFactorValues(Map<String, Object> factorValues) {
        this.factorValues = factorValues;
    }

    /**
     * A repeated factor code overwrites the earlier value, so the last add wins.
     */
    public void addValue(String factorCode, Object value) {
        if (factorValues == null) {
            factorValues = new HashMap<>();
        }
        factorValues.put(factorCode, value);
    }

    /**
     * Null comes back both when the code is missing and when null was stored for it, so the two
     * cases cannot be told apart through this call.
     */
    public Object getValue(String factorCode) {
        if (factorValues == null) {
            return null;
        }
        return factorValues.get(factorCode);
    }

    public Map<String, Double> getComputeFactorValues() {
        return computeFactorValues;
    }

    public void setComputeFactorValues(Map<String, Double> computeFactorValues) {
        this.computeFactorValues = computeFactorValues;
    }

    public void addComputeValue(String computeFactorCode, Double computeFactorValue) {
        if (computeFactorValues == null) {
            computeFactorValues = new HashMap<>();
        }
        computeFactorValues.put(computeFactorCode, computeFactorValue);
    }

    /**
     * Same null rule as getValue: an absent map, a missing code and a stored null all return null.
     */
    public Double getComputeValue(String computeFactorCode) {
        if (computeFactorValues == null) {
            return null;
        }
        return computeFactorValues.get(computeFactorCode);
    }

    /**
     * Prints device code, datetime and the raw factor map only; computed values are left out.
     */
    @Override
    public String toString() {
        return "FactorsRawData{" +
                "deviceCode='" + deviceCode + '\'' +
                ", datetime=" + datetime +
                ", factorValues=" + factorValues +
                '}';
    }
}
