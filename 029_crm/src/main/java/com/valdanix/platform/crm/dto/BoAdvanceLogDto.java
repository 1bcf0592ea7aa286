/*
 * Serializable holder linking a business opportunity id, a progress step id and a date. It is the
 * element type of the lists in BoAdvanceLogsDto and BusinessOpportunityDto.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Date on which a business opportunity reached one progress step.
 */
public class BoAdvanceLogDto implements Serializable {

    private Long id;

    private Long businessOpportunityId;

    /**
     * Id of the step, as in BoAdvanceStepsDto.id.
     */
    private Long boAdvanceStepsId;

    /**
     * Moment the opportunity reached that step.
     */
    private Date time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBusinessOpportunityId() {
        return businessOpportunityId;
    }

    public void setBusinessOpportunityId(Long businessOpportunityId) {
        this.businessOpportunityId = businessOpportunityId;
    }

    public Long getBoAdvanceStepsId() {
        return boAdvanceStepsId;
    }

    public void setBoAdvanceStepsId(Long boAdvanceStepsId) {
        this.boAdvanceStepsId = boAdvanceStepsId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
