/*
 * Records that a business opportunity reached a step on a given date, joining one
 * BusinessOpportunity to one BoAdvanceSteps. The opportunity keeps these rows with cascade ALL and
 * orphan removal, so they are saved with it and deleted when dropped from its set.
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
@Table(name = "bo_advance_log")
public class BoAdvanceLog extends BaseModel {
  /**
   * Owning side of the link: the opportunity's boAdvanceLogs set is mapped by this field, so it
   * must be set for the row to carry the opportunity id.
   */
  @ManyToOne
  @JoinColumn(name = "businessOpportunityId", referencedColumnName = "id",
      foreignKey = @ForeignKey(name="none", value = ConstraintMode.NO_CONSTRAINT))
  private BusinessOpportunity businessOpportunity;

  @ManyToOne
  @JoinColumn(name = "boAdvanceStepsId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private BoAdvanceSteps boAdvanceSteps;

  /**
   * Required, and stored as a date only, so the time of day is dropped.
   */
  @Column(name = "time", nullable = false)
  @Temporal(TemporalType.DATE)
  private Date time;

  public BusinessOpportunity getBusinessOpportunity() {
    return businessOpportunity;
  }

  public void setBusinessOpportunity(BusinessOpportunity businessOpportunity) {
    this.businessOpportunity = businessOpportunity;
  }

  public BoAdvanceSteps getBoAdvanceSteps() {
    return boAdvanceSteps;
  }

  public void setBoAdvanceSteps(BoAdvanceSteps boAdvanceSteps) {
    this.boAdvanceSteps = boAdvanceSteps;
  }

  public Date getTime() {
    return time;
  }

  public void setTime(Date time) {
    this.time = time;
  }
}
