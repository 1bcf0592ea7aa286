/*
 * Serializable grouping of one device's code and type with a list of FactorValue readings. The
 * list starts empty and may be replaced through the setter or the three-argument constructor.
 * addFactorValue appends to whichever list is current.
 */
package com.valdanix.dss.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FactorsData implements Serializable{

    private String deviceCode;

    private String deviceType;

    private List<FactorValue> factorValues = new ArrayList<>();

    public FactorsData() {
    }

    public FactorsData(String deviceCode, String deviceType) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show up here, and a
     * null list is stored as null.
     */
    public FactorsData(String deviceCode, String deviceType, List<FactorValue> factorValues) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.factorValues = factorValues;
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

    /**
     * Recreates the list when it was set to null, so appending does not fail; for example, after
     * setFactorValues(null), one call leaves a one-element list.
     */
    public void addFactorValue(FactorValue factorValue){
        if(factorValues==null){
            factorValues = new ArrayList<>();
        }

        factorValues.add(factorValue);
    }

    @Override
    public String toString() {
        return "FactorsData{" +
                "deviceCode='" + deviceCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", factorValues=" + factorValues +
                '}';
    }
}
