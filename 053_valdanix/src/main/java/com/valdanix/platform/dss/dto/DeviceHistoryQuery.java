package com.valdanix.platform.dss.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Marker-paged history query for one device, passed from the service to the repository.
 */
public class DeviceHistoryQuery implements Serializable {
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
     * Marker of the page to read, null for the first page
     */
    private String marker;

    /**
     * Rows per page
     */
    private Integer pageSize;

    /**
     * Whether the total row count is wanted
     */
    private boolean needCount;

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

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isNeedCount() {
        return needCount;
    }

    public void setNeedCount(boolean needCount) {
        this.needCount = needCount;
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
}
