/*
 * Pairs a time/value point from SummaryTimeValue with its factor code, so points of several
 * factors can share one list; toString reads value and datetime through the inherited getters.
 */
package com.valdanix.platform.dsms.dto;

import io.swagger.annotations.ApiModelProperty;

/**
 * 汇总数据
 */
public class SummaryData extends SummaryTimeValue {
    
	@ApiModelProperty("因子编码")
	private String factorCode;

	public String getFactorCode() {
		return factorCode;
	}

	public void setFactorCode(String factorCode) {
		this.factorCode = factorCode;
	}

	@Override
	public String toString() {
		return "SummaryData{" +
				"factorCode='" + factorCode + '\'' +
				", value=" + getValue() +
				", datetime=" + getDatetime() +
				'}';
	}
}
