/*
 * Marker page of a single factor's history: plain time/value points without factor codes, plus the
 * marker and hasNext flag from MarkerData.
 */
package com.valdanix.platform.dsms.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class SummaryHistoryData extends MarkerData {

	/**
	 * Package-private, so classes in this package can reach it without the accessors.
	 */
	@ApiModelProperty("汇总时间和汇总数据值的数组")
	List<SummaryTimeValue> data;

	public List<SummaryTimeValue> getData() {
		return data;
	}

	public void setData(List<SummaryTimeValue> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SummaryHistoryData{" +
				"total=" + getData() +
				", marker='" + getMarker() + '\'' +
				", hasNext=" + isHasNext() +
				", data=" + data +
				'}';
	}
}
