/*
 * Carries a business opportunity's own values and references related records by id: project
 * status, customer, creator and assignee. Its progress dates default to an empty list. Product
 * types start null. Prices and budget are whole numbers in Integer fields.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Business opportunity as the API takes and shows it, with its progress dates.
 */
public class BusinessOpportunityDto implements Serializable {

    private Long id;

    /**
     * Business code, kept apart from the numeric id.
     */
    private String code;

    private String name;

    private String content;

    /**
     * Null unless set, unlike boAdvanceLogs.
     */
    private List<String> productTypes;

    /**
     * Planned bidding date.
     */
    private Date planBiddingTime;

    /**
     * Quoted price and budget are Integer, so each can be null and holds only whole numbers.
     */
    private Integer quotedPrice;

    private Integer budgetAmount;

    /**
     * Id of a project status record, not a status name.
     */
    private Long projectStatusId;

    private Long customerId;

    /**
     * User id of the creator; assignToId below holds the current assignee's user id.
     */
    private Long createById;

    private Long assignToId;

    /**
     * Boolean, so it has three states: null, true or false. It is set separately from method and
     * not checked against it here.
     */
    private Boolean hasMethod;

    private String method;

    /**
     * Free text.
     */
    private String competitor;

    /**
     * Starts as an empty ArrayList, so entries can be added without a null check.
     */
    private List<BoAdvanceLogDto> boAdvanceLogs = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<String> productTypes) {
        this.productTypes = productTypes;
    }

    public Date getPlanBiddingTime() {
        return planBiddingTime;
    }

    public void setPlanBiddingTime(Date planBiddingTime) {
        this.planBiddingTime = planBiddingTime;
    }

    public Integer getQuotedPrice() {
        return quotedPrice;
    }

    public void setQuotedPrice(Integer quotedPrice) {
        this.quotedPrice = quotedPrice;
    }

    public Integer getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(Integer budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public Long getProjectStatusId() {
        return projectStatusId;
    }

    public void setProjectStatusId(Long projectStatusId) {
        this.projectStatusId = projectStatusId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getCreateById() {
        return createById;
    }

    public void setCreateById(Long createById) {
        this.createById = createById;
    }

    public Long getAssignToId() {
        return assignToId;
    }

    public void setAssignToId(Long assignToId) {
        this.assignToId = assignToId;
    }

    public Boolean getHasMethod() {
        return hasMethod;
    }

    public void setHasMethod(Boolean hasMethod) {
        this.hasMethod = hasMethod;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCompetitor() {
        return competitor;
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
    }

    public List<BoAdvanceLogDto> getBoAdvanceLogs() {
        return boAdvanceLogs;
    }

    /**
     * Replaces the list object; passing null undoes the empty default.
     */
    public void setBoAdvanceLogs(List<BoAdvanceLogDto> boAdvanceLogs) {
        this.boAdvanceLogs = boAdvanceLogs;
    }
}
