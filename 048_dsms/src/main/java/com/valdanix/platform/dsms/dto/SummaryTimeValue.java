package com.valdanix.platform.dsms.dto;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * One summary value and the start time of the interval it covers.
 */
public class SummaryTimeValue implements Serializable {

    @ApiModelProperty("汇总时间")
    private Long datetime;

    @ApiModelProperty("汇总数据值")
    private Double value;

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
