/*
 * Groups one business opportunity id with a list of BoAdvanceLogDto entries.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.List;

/**
 * All progress dates of one business opportunity, replacing the ones it had.
 */
public class BoAdvanceLogsDto implements Serializable {

    private Long businessOpportunityId;

    /**
     * No default, so it is null when absent. BusinessOpportunityDto's list of the same type starts
     * empty.
     */
    private List<BoAdvanceLogDto> boAdvanceLogs;

    public Long getBusinessOpportunityId() {
        return businessOpportunityId;
    }

    public void setBusinessOpportunityId(Long businessOpportunityId) {
        this.businessOpportunityId = businessOpportunityId;
    }

    public List<BoAdvanceLogDto> getBoAdvanceLogs() {
        return boAdvanceLogs;
    }

    public void setBoAdvanceLogs(List<BoAdvanceLogDto> boAdvanceLogs) {
        this.boAdvanceLogs = boAdvanceLogs;
    }
}
