package com.valdanix.platform.dss.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Page-number history query for one device, passed from the service to the repository.
 */
public class DeviceHistoryPageQuery implements Serializable {
    /**
     * Device code
     */
    private String deviceCode;

    /**
     * Device type
     */
    private String deviceType;

    /**
     * Start time (timestamp, inclusive)
     */
    private Long startTime;

    /**
     * End time (timestamp, exclusive)
     */
    private Long endTime;

    /**
     * Sort order, "Asc" or "Desc"
     */
    private String order;

    /**
     * Factor codes to read
     */
    private List<String> factorCodes;

    /**
     * Page number, counted from 1
     */
    private Integer pageNum;

    /**
     * Rows per page
     */
    private Integer pageSize;

    /**
     * Whether factor codes are returned as raw codes
     */
    private Boolean raw;

    /**
     * Id of the tenant's metric relation
     */
    private Long id;

    /**
     * Tag filters, tag name to value
     */
    private Map<String, String> factorTags;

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

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public List<String> getFactorCodes() {
        return factorCodes;
    }

    public void setFactorCodes(List<String> factorCodes) {
        this.factorCodes = factorCodes;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getRaw() {
        return raw;
    }

    public void setRaw(Boolean raw) {
        this.raw = raw;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, String> getFactorTags() {
        return factorTags;
    }

    public void setFactorTags(Map<String, String> factorTags) {
        this.factorTags = factorTags;
    }

    /**
     * Copies the shared fields, including pageSize, into a marker query with no marker and no
     * count.
     */
    public DeviceHistoryQuery toDeviceHistoryQuery() {
        DeviceHistoryQuery query = new DeviceHistoryQuery();
        query.setDeviceCode(deviceCode);
        query.setDeviceType(deviceType);
        query.setStartTime(startTime);
        query.setEndTime(endTime);
        query.setOrder(order);
        query.setFactorCodes(factorCodes);
        query.setPageSize(pageSize);
        query.setRaw(raw);
        query.setId(id);
        query.setFactorTags(factorTags);
        return query;
    }
}
