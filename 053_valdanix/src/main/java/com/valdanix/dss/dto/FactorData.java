/*
 * Mutable holder for a single factor reading that also carries its device code and type. Each
 * reading therefore identifies its device on its own, unlike FactorValue, which relies on an
 * enclosing FactorsData. The fields are nullable wrappers, set only through setters, with no
 * validation or defaults.
 */
package com.valdanix.dss.dto;

public class FactorData {

    /**
     * 因子编码
     */
    private String factorCode;

    /**
     * 时间
     */
    private Long datetime;

    /**
     * java时间戳
     */
    private Long createTime;

    /**
     * 值
     */
    private Object value;

    /**
     * 设备编码
     */
    private String deviceCode;

    /**
     * 设备类型
     */
    private String deviceType;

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

    /**
     * The value is an untyped Object, so callers cast it to whatever type was stored; it is null
     * until set.
     */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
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

    /**
     * String fields are printed inside single quotes and the others bare, so an unset code shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "FactorData{" +
                "factorCode='" + factorCode + '\'' +
                ", datetime=" + datetime +
                ", createTime=" + createTime +
                ", value=" + value +
                ", deviceCode='" + deviceCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
