/*
 * Serializable raw reading for one device at one datetime, holding factor codes mapped to untyped
 * values. addValue creates the map lazily, and getValue tolerates the map being absent.
 */
package com.valdanix.dss.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FactorsRawData implements Serializable {

    public FactorsRawData() {
    }

    private String deviceCode;
    private Long datetime;
    private Map<String,Object> factorValues;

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
     * A repeated factor code replaces the earlier value, since the map keeps one entry per key.
     */
    public void addValue(String factorCode,Object value){
        if(factorValues==null){
            factorValues = new HashMap<>();
        }

        factorValues.put(factorCode,value);
    }

    /**
     * Returns null both when no map exists and when the code is missing or mapped to null, so
     * callers cannot tell these cases apart.
     */
    public Object getValue(String factorCode){
        if(factorValues==null){
            return null;
        }

        return factorValues.get(factorCode);
    }

    @Override
    public String toString() {
        return "FactorsRawData{" +
                "deviceCode='" + deviceCode + '\'' +
                ", datetime=" + datetime +
                ", factorValues=" + factorValues +
                '}';
    }
}
