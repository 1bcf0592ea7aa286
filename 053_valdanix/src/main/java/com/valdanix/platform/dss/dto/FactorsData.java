/*
 * Groups the readings of one device: plain factor values, computed factor values that Jackson
 * skips, and an optional map of factors kept as tags. Both value lists start empty while the tag
 * map starts null, and each add method creates its container on demand, so adding still works
 * after a setter stored null. getLatestTime scans only the plain list to report the newest
 * collection time, so computed values never affect it.
 */
package com.valdanix.platform.dss.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备因子数据
 */
public class FactorsData implements Serializable {
    /**
     * 设备编码
     */
    @ApiModelProperty("设备编码")
    private String deviceCode;

    /**
     * 设备类型
     */
    @ApiModelProperty("设备类型")
    private String deviceType;

    /**
     * 因子编码、数据采集时间、创建时间和值对应的数组
     */
    @ApiModelProperty("因子编码、数据采集时间、创建时间和值对应的数组")
    private List<FactorValue> factorValues = new ArrayList<>();

    /**
     * 计算因子的因子编码、数据采集时间、创建时间和值对应的数组
     */
    @JsonIgnore
    private List<FactorValue> computeFactorValues = new ArrayList<>();

    /**
     * Factor codes and values stored as storage tags (factors marked asTag)
     */
    private Map<String, String> factorTags;

    public FactorsData() {
    }

    public FactorsData(String deviceCode, String deviceType) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
    }

    /**
     * Stores the given lists themselves rather than copies, so later changes made by the caller
     * show up here; a null argument leaves that list null until the matching add method recreates
     * it.
     */
    public FactorsData(String deviceCode, String deviceType, List<FactorValue> factorValues, List<FactorValue> computeFactorValues) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.factorValues = factorValues;
        this.computeFactorValues = computeFactorValues;
    }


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

    public List<FactorValue> getFactorValues() {
        return factorValues;
    }

    public void setFactorValues(List<FactorValue> factorValues) {
        this.factorValues = factorValues;
    }

    public void addFactorValue(FactorValue factorValue) {
        if (factorValues == null) {
            factorValues = new ArrayList<>();
        }
        factorValues.add(factorValue);
    }

    public List<FactorValue> getComputeFactorValues() {
        return computeFactorValues;
    }

    public void setComputeFactorValues(List<FactorValue> computeFactorValues) {
        this.computeFactorValues = computeFactorValues;
    }

    public void addComputeFactorValue(FactorValue computeFactorValue) {
        if (computeFactorValues == null) {
            computeFactorValues = new ArrayList<>();
        }
        computeFactorValues.add(computeFactorValue);
    }

    public Map<String, String> getFactorTags() {
        return factorTags;
    }

    public void setFactorTags(Map<String, String> factorTags) {
        this.factorTags = factorTags;
    }

    /**
     * A repeated factor code replaces the earlier tag value, because HashMap.put overwrites the
     * existing entry.
     */
    public void addFactorTag(String factorCode, String value) {
        if (factorTags == null) {
            factorTags = new HashMap<>();
        }
        factorTags.put(factorCode, value);
    }

    /**
     * 实时数据的最新的数据采集时间（factorValues中最近的数据采集时间）
     */
    @ApiModelProperty("实时数据的最新的数据采集时间（factorValues中最近的数据采集时间）")
    public Long getLatestTime() {
        // A null or empty list yields null, so callers must treat null as no readings rather than
        // as time zero.
        if (factorValues == null || factorValues.size() == 0) {
            return null;
        }
        Long latestTime = null;
        for (FactorValue factorValue : factorValues) {
            // Null entries are skipped; if every entry is null, latestTime stays null and null is
            // returned.
            if (factorValue == null) {
                continue;
            }
            // Keeps the largest datetime seen: for datetimes 1000, 3000, 2000 it takes 1000,
            // replaces it with 3000, then keeps 3000 because 3000 is not less than 2000.
            if (latestTime == null || latestTime < factorValue.getDatetime()) {
                latestTime = factorValue.getDatetime();
            }
        }
        return latestTime;
    }

    /**
     * Prints device code, type and both value lists; factorTags is not included.
     */
    @Override
    public String toString() {
        return "FactorsData{" +
                "deviceCode='" + deviceCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", factorValues=" + factorValues +
                '\'' +
                ", computeFactorValues=" + computeFactorValues +
                '}';
    }
}
