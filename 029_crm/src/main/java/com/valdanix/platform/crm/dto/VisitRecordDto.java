/*
 * Serializable bean recording one visit against a business opportunity, linked by its id rather
 * than by an object. It holds the visit's time, way, content and next theme, all stored as given.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Visit paid for a business opportunity.
 */
public class VisitRecordDto implements Serializable {

    private Long id;

    private Long businessOpportunityId;

    /**
     * The getter returns the stored Date reference, so a caller that mutates it changes this
     * record.
     */
    private Date time;

    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String visitWay;

    private String content;

    private String nextTheme;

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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getVisitWay() {
        return visitWay;
    }

    public void setVisitWay(String visitWay) {
        this.visitWay = visitWay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNextTheme() {
        return nextTheme;
    }

    public void setNextTheme(String nextTheme) {
        this.nextTheme = nextTheme;
    }
}
