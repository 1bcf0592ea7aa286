/*
 * Records one reassignment of a business opportunity: the user it was assigned to before, the user
 * after, and when. BusinessOpportunity lists these in ascending id order and cascades only REMOVE,
 * so each entry must be saved separately and is deleted along with its opportunity.
 */
package com.valdanix.platform.crm.model;

import com.valdanix.platform.crm.model.security.User;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "bo_assign_log")
public class BoAssignLog extends BaseModel {
  @ManyToOne
  @JoinColumn(name = "businessOpportunityId", referencedColumnName = "id",
      foreignKey = @ForeignKey(name="none", value = ConstraintMode.NO_CONSTRAINT))
  private BusinessOpportunity businessOpportunity;

  @Column(name = "assign_time")
  private Date assignTime;

  /**
   * Both user links are nullable joins that get no database foreign key.
   */
  @ManyToOne
  @JoinColumn(name = "assignToOld", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User assignToOld;

  @ManyToOne
  @JoinColumn(name = "assignToNew", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User assignToNew;

  public BusinessOpportunity getBusinessOpportunity() {
    return businessOpportunity;
  }

  public void setBusinessOpportunity(BusinessOpportunity businessOpportunity) {
    this.businessOpportunity = businessOpportunity;
  }

  public Date getAssignTime() {
    return assignTime;
  }

  public void setAssignTime(Date assignTime) {
    this.assignTime = assignTime;
  }

  public User getAssignToOld() {
    return assignToOld;
  }

  public void setAssignToOld(User assignToOld) {
    this.assignToOld = assignToOld;
  }

  public User getAssignToNew() {
    return assignToNew;
  }

  public void setAssignToNew(User assignToNew) {
    this.assignToNew = assignToNew;
  }
}
