package com.valdanix.platform.dss.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The factor values of one device collected at one datetime, one row of a history page.
 */
public class GroupData implements Serializable {
    /**
     * Collection time (timestamp)
     */
    private Long datetime;

    /**
     * Factor codes and values at this datetime
     */
    private List<CodeValue> values;

    public GroupData() {
    }

    public GroupData(Long datetime, List<CodeValue> values) {
        this.datetime = datetime;
        this.values = values;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public List<CodeValue> getValues() {
        return values;
    }

    public void setValues(List<CodeValue> values) {
        this.values = values;
    }
}
