/*
 * Serializable bean pairing one planned receipt of an agreement with its actual receipt, holding a
 * plan amount and time beside a real amount and time. It links to the agreement and to a project
 * node by plain ids. Every field is set and read through accessors that store and return values as
 * given, with no cross-field checks.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One planned receipt (issue) of an agreement and what was really received.
 */
public class ReceivedPlanDto implements Serializable {

    private Long id;

    private Long agreementId;

    /**
     * Sequence number of this receipt within the agreement; nothing here keeps it unique or
     * gap-free.
     */
    private Integer issue;

    private Long projectNodeId;

    /**
     * Whole-number amount held as an Integer, so it may be null and cannot hold fractions.
     */
    private Integer planReceivedAmount;

    private Date planReceivedTime;

    private Integer realReceivedAmount;

    private Date realReceivedTime;

    private String remark;

    /**
     * Free text; nothing here derives it from whether the real amount or time is set.
     */
    private String status;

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

    public Integer getIssue() {
        return issue;
    }

    public void setIssue(Integer issue) {
        this.issue = issue;
    }

    public Long getProjectNodeId() {
        return projectNodeId;
    }

    public void setProjectNodeId(Long projectNodeId) {
        this.projectNodeId = projectNodeId;
    }

    public Integer getPlanReceivedAmount() {
        return planReceivedAmount;
    }

    public void setPlanReceivedAmount(Integer planReceivedAmount) {
        this.planReceivedAmount = planReceivedAmount;
    }

    /**
     * Returns the stored Date reference, so changing it in place changes this bean.
     */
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
