/*
 * Holds one numbered entry of an agreement's received plan: planned amount and date, optional
 * actual amount and date, a remark, a status and an optional project node. Agreement owns these
 * rows with cascade ALL and orphan removal and lists them by issue ascending, so this row's
 * agreement field must be set for the link to be stored.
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
@Table(name = "received_plan")
public class ReceivedPlan extends BaseModel {

  @ManyToOne
  @JoinColumn(name = "agreementId", referencedColumnName = "id",
      foreignKey = @ForeignKey(name="none",value = ConstraintMode.NO_CONSTRAINT))
  private Agreement agreement;

  /**
   * Required sequence number; Agreement.receivedPlans is ordered by it, so entries with issues 1,
   * 2 and 3 load in that order.
   */
  @Column(name = "issue", nullable = false)
  private Integer issue;

  /**
   * Optional link to a ProjectNode, with no database foreign key.
   */
  @ManyToOne
  @JoinColumn(name = "projectNodeId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private ProjectNode projectNode;

  /**
   * Planned amount and date are NOT NULL, while the real amount and date below are nullable, so a
   * row can be stored with only the planned values.
   */
  @Column(name = "plan_received_amount", nullable = false)
  private Integer planReceivedAmount;

  @Column(name = "plan_received_time", nullable = false)
  @Temporal(value = TemporalType.DATE)
  private Date planReceivedTime;

  @Column(name = "real_received_amount")
  private Integer realReceivedAmount;

  @Column(name = "real_received_time")
  @Temporal(value = TemporalType.DATE)
  private Date realReceivedTime;

  @Column(name = "remark")
  private String remark;

  /**
   * Required free-text status; this class does not check its values.
   */
  @Column(name = "status", nullable = false)
  private String status;

  public Agreement getAgreement() {
    return agreement;
  }

  public void setAgreement(Agreement agreement) {
    this.agreement = agreement;
  }

  public Integer getIssue() {
    return issue;
  }

  public void setIssue(Integer issue) {
    this.issue = issue;
  }

  public ProjectNode getProjectNode() {
    return projectNode;
  }

  public void setProjectNode(ProjectNode projectNode) {
    this.projectNode = projectNode;
  }

  public Integer getPlanReceivedAmount() {
    return planReceivedAmount;
  }

  public void setPlanReceivedAmount(Integer planReceivedAmount) {
    this.planReceivedAmount = planReceivedAmount;
  }

  public Date getPlanReceivedTime() {
    return planReceivedTime;
  }

  public void setPlanReceivedTime(Date planReceivedTime) {
    this.planReceivedTime = planReceivedTime;
  }

  public Integer getRealReceivedAmount() {
    return realReceivedAmount;
  }

  public void setRealReceivedAmount(Integer realReceivedAmount) {
    this.realReceivedAmount = realReceivedAmount;
  }

  public Date getRealReceivedTime() {
    return realReceivedTime;
  }

  public void setRealReceivedTime(Date realReceivedTime) {
    this.realReceivedTime = realReceivedTime;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
