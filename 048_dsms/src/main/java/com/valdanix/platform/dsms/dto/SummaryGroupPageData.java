package com.valdanix.platform.dsms.dto;

import com.valdanix.platform.dss.dto.GroupData;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One numbered page of multi-factor summary data with the total row count.
 */
public class SummaryGroupPageData implements Serializable {

    /**
     * Rows of this page, one per datetime, each holding the factors' values.
     */
    @ApiModelProperty("汇总数据")
    private List<GroupData> data;

    @ApiModelProperty("总条数")
    private Long count;

    public SummaryGroupPageData() {
    }

    public SummaryGroupPageData(List<GroupData> data, Long count) {
        this.data = data;
        this.count = count;
    }

    public List<GroupData> getData() {
        return data;
    }

    public void setData(List<GroupData> data) {
        this.data = data;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void addGroupData(GroupData groupData) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(groupData);
    }
}
