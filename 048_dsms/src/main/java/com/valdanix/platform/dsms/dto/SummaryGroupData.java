/*
 * Marker page for several factors: nested lists of SummaryData, each entry naming its own factor
 * code, plus the marker and hasNext flag inherited from MarkerData.
 */
package com.valdanix.platform.dsms.dto;

import java.util.List;

/**
 * 多因子的汇总数据
 */
public class SummaryGroupData extends MarkerData {

    private List<List<SummaryData>> data;

    public List<List<SummaryData>> getData() {
        return data;
    }

    public void setData(List<List<SummaryData>> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SummaryGroupData{" +
                "total=" + getData() +
                ", marker='" + getMarker() + '\'' +
                ", hasNext=" + isHasNext() +
                ", data=" + data +
                '}';
    }
}
