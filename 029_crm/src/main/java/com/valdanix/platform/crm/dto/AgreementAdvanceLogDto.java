/*
 * Serializable holder linking an agreement id, a progress step id and a date; it is the element
 * type of the lists in AgreementAdvanceLogsDto and AgreementDto.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Date on which an agreement reached one progress step.
 */
public class AgreementAdvanceLogDto implements Serializable {

    private Long id;

    private Long agreementId;

    /**
     * Id of the step, as in AgreementAdvanceStepsDto.id.
     */
    private Long agreementAdvanceStepsId;

    /**
     * Moment the step was reached, as a java.util.Date.
     */
    private Date time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(Long agreementId) {
        this.agreementId = agreementId;
    }

    public Long getAgreementAdvanceStepsId() {
        return agreementAdvanceStepsId;
    }

    public void setAgreementAdvanceStepsId(Long agreementAdvanceStepsId) {
        this.agreementAdvanceStepsId = agreementAdvanceStepsId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
