/*
 * Groups one agreement id with a list of AgreementAdvanceLogDto entries.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.List;

/**
 * All progress dates of one agreement, replacing the ones it had.
 */
public class AgreementAdvanceLogsDto implements Serializable {

    private Long agreementId;

    /**
     * This list has no default, so it is null when absent. AgreementDto's list of the same type
     * starts empty instead.
     */
    private List<AgreementAdvanceLogDto> agreementAdvanceLogs;

    public Long getAgreementId() {
        return agreementId;
    }

    public void setAgreementId(Long agreementId) {
        this.agreementId = agreementId;
    }

    public List<AgreementAdvanceLogDto> getAgreementAdvanceLogs() {
        return agreementAdvanceLogs;
    }

    public void setAgreementAdvanceLogs(List<AgreementAdvanceLogDto> agreementAdvanceLogs) {
        this.agreementAdvanceLogs = agreementAdvanceLogs;
    }
}
