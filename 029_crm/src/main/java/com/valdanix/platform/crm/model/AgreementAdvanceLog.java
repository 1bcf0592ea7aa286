/*
 * Records that an agreement reached an advance step on a given date, with each row joining one
 * Agreement to one AgreementAdvanceSteps. Agreement holds these rows with cascade ALL and orphan
 * removal, so they are saved with it and deleted when dropped from its set.
 */
package com.valdanix.platform.crm.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "agreement_advance_log")
public class AgreementAdvanceLog extends BaseModel {
  /**
   * Owning side of the link: Agreement's collection is mapped by this field, so it must be set for
   * agreementId to be written.
   */
  @ManyToOne
  @JoinColumn(name = "agreementId", referencedColumnName = "id",
      foreignKey = @ForeignKey(name="none", value = ConstraintMode.NO_CONSTRAINT))
  private Agreement agreement;

  @ManyToOne
  @JoinColumn(name = "agreementAdvanceStepsId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private AgreementAdvanceSteps agreementAdvanceSteps;

  /**
   * Required, and stored as a date only, so the time of day is dropped.
   */
  @Column(name = "time", nullable = false)
  @Temporal(TemporalType.DATE)
  private Date time;

  public Agreement getAgreement() {
    return agreement;
  }

  public void setAgreement(Agreement agreement) {
    this.agreement = agreement;
  }

  public AgreementAdvanceSteps getAgreementAdvanceSteps() {
    return agreementAdvanceSteps;
  }

  public void setAgreementAdvanceSteps(AgreementAdvanceSteps agreementAdvanceSteps) {
    this.agreementAdvanceSteps = agreementAdvanceSteps;
  }

  public Date getTime() {
    return time;
  }

  public void setTime(Date time) {
    this.time = time;
  }
}
