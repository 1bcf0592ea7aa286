/*
 * Records one reassignment of a business opportunity. It stores the ids of the previous and the
 * new assignee, each next to a display name, and the opportunity's id next to its name. Each
 * record therefore carries readable names alongside the ids, and the id and name of a pair are not
 * checked against each other here.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One hand-over of a business opportunity from one user to another.
 */
public class BoAssignLogDto implements Serializable {

    private Long id;

    /**
     * Opportunity id and name travel together; the name is a copy held in this object.
     */
    private Long businessOpportunityId;

    private String businessOpportunityName;

    /**
     * When the hand-over took place.
     */
    private Date assignTime;

    /**
     * Previous assignee: user id plus display name.
     */
    private Long assignToOldId;

    private String assignToOldName;

    /**
     * New assignee: user id plus display name.
     */
    private Long assignToNewId;

    private String assignToNewName;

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

    public String getBusinessOpportunityName() {
        return businessOpportunityName;
    }

    public void setBusinessOpportunityName(String businessOpportunityName) {
        this.businessOpportunityName = businessOpportunityName;
    }

    public Date getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(Date assignTime) {
        this.assignTime = assignTime;
    }

    public Long getAssignToOldId() {
        return assignToOldId;
    }

    public void setAssignToOldId(Long assignToOldId) {
        this.assignToOldId = assignToOldId;
    }

    public String getAssignToOldName() {
        return assignToOldName;
    }

    public void setAssignToOldName(String assignToOldName) {
        this.assignToOldName = assignToOldName;
    }

    public Long getAssignToNewId() {
        return assignToNewId;
    }

    public void setAssignToNewId(Long assignToNewId) {
        this.assignToNewId = assignToNewId;
    }

    public String getAssignToNewName() {
        return assignToNewName;
    }

    public void setAssignToNewName(String assignToNewName) {
        this.assignToNewName = assignToNewName;
    }
}
