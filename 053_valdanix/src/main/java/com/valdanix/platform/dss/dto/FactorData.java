/*
 * Mutable holder for one factor reading that also carries the device code and type, so a single
 * object names device, factor, collection time and value without needing a surrounding group.
 */
package com.valdanix.platform.dss.dto;

/**
 * 单个因子的数据
 */
public class FactorData {
    /**
     * 因子编码
     */
    private String factorCode;

    /**
     * 数据采集时间【时间戳】
     */
    private Long datetime;

    /**
     * 创建时间【时间戳】
     */
    private Long createTime;

    /**
     * 因子值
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

    /**
     * datetime and createTime are both plain Long timestamps kept exactly as given; nothing here
     * relates, orders or checks them.
     */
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
     * Value is typed as Object, so no numeric or string form is enforced here; readers must check
     * the type they get back.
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
     * Renders every field, quoting the three string fields and printing the timestamps and value
     * as they are, nulls included.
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
