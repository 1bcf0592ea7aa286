package com.valdanix.platform.gpsdata.api.dto;

import java.io.Serializable;

/**
 * Mileage recalculation task: recompute the mileage of one device (guid) between startTime and endTime.
 */
public class MileageRecalTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String guid;

    private Long startTime;

    private Long endTime;

    private MileageRecalTaskStatus status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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

    public MileageRecalTaskStatus getStatus() {
        return status;
    }

    public void setStatus(MileageRecalTaskStatus status) {
        this.status = status;
    }

    /**
     * State of a task: NEW until it has been run, END afterwards.
     */
    public enum MileageRecalTaskStatus {
        NEW, END
    }
}
