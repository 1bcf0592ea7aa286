/*
 * Holds the cursor for marker-based paging: a marker string the next request passes back, plus a
 * flag telling whether more results remain. SummaryGroupData and SummaryHistoryData extend it with
 * their data lists.
 */
package com.valdanix.platform.dsms.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 分页marker数据
 */
public class MarkerData implements Serializable {

    @ApiModelProperty("分页标志marker")
    private String marker;

    /**
     * Primitive, so it reads false until set.
     */
    @ApiModelProperty("是否有下一页")
    private boolean hasNext;

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public String toString() {
        return "MarkerData{" +
                "marker='" + marker + '\'' +
                ", hasNext=" + hasNext +
                '}';
    }
}
