/*
 * Serializable bean grouping a set of received plans under one agreement id.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.LinkedHashSet;

/**
 * Received plans to add to one agreement.
 */
public class ReceivedPlansDto implements Serializable {

    private Long agreementId;

    /**
     * ReceivedPlanDto does not override equals, so this set rejects only the same instance added
     * twice, not equal-looking plans; it keeps insertion order.
     */
    private LinkedHashSet<ReceivedPlanDto> receivedPlans;

    public Long getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(Long agreementId) {
        this.agreementId = agreementId;
    }

    public LinkedHashSet<ReceivedPlanDto> getReceivedPlans() {
        return receivedPlans;
    }

    public void setReceivedPlans(LinkedHashSet<ReceivedPlanDto> receivedPlans) {
        this.receivedPlans = receivedPlans;
    }
}
