/*
 * Carries an agreement's own values plus references to related records by id: customer, company,
 * salesman, project manager and business opportunity. Progress dates and received plans start as
 * empty collections, so they serialise as empty and can be added to straight away. Product types
 * and files start null and need a null check. All amounts are whole numbers in Integer fields.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Agreement as the API takes and shows it, with its progress dates, received plans and files.
 */
public class AgreementDto implements Serializable {

    private Long id;

    private Long customerId;

    private Long companyId;

    /**
     * Kept as free text, unlike the customer and company, which are referenced by id.
     */
    private String bingfang;

    private String code;

    private String name;

    /**
     * The total and the four amounts below are Integer, so each can be null and holds only whole
     * numbers.
     */
    private Integer totalAmount;

    private Integer receivedAmount;

    private Integer overdueAmount;

    private Integer addAmount;

    private Integer reduceAmount;

    /**
     * Signing and acceptance dates are separate and are not checked against each other here.
     */
    private Date signingTime;

    private Date acceptanceTime;

    /**
     * Whole number; can be null.
     */
    private Integer guaranteePeriod;

    /**
     * Null unless set, unlike the two collections below.
     */
    private List<String> productTypes;

    /**
     * User ids for the salesman and the project manager, not names.
     */
    private Long salesmanId;

    private Long projectManagerId;

    /**
     * Same id space as BusinessOpportunityDto.id.
     */
    private Long businessOpportunityId;

    /**
     * Starts as an empty ArrayList, so code can add entries without a null check; the setter can
     * still replace it with null.
     */
    private List<AgreementAdvanceLogDto> agreementAdvanceLogs = new ArrayList<>();

    /**
     * The LinkedHashSet keeps insertion order and drops any plan that ReceivedPlanDto's equals and
     * hashCode treat as a duplicate.
     */
    private LinkedHashSet<ReceivedPlanDto> receivedPlans = new LinkedHashSet<>();

    /**
     * No default, so it is null when the agreement carries no file list.
     */
    private List<AgreementFileDto> agreementFiles;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getBingfang() {
        return bingfang;
    }

    public void setBingfang(String bingfang) {
        this.bingfang = bingfang;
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

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(Integer receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public Integer getOverdueAmount() {
        return overdueAmount;
    }

    public void setOverdueAmount(Integer overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

    public Integer getAddAmount() {
        return addAmount;
    }

    public void setAddAmount(Integer addAmount) {
        this.addAmount = addAmount;
    }

    public Integer getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(Integer reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public Date getSigningTime() {
        return signingTime;
    }

    public void setSigningTime(Date signingTime) {
        this.signingTime = signingTime;
    }

    public Date getAcceptanceTime() {
        return acceptanceTime;
    }

    public void setAcceptanceTime(Date acceptanceTime) {
        this.acceptanceTime = acceptanceTime;
    }

    public Integer getGuaranteePeriod() {
        return guaranteePeriod;
    }

    public void setGuaranteePeriod(Integer guaranteePeriod) {
        this.guaranteePeriod = guaranteePeriod;
    }

    public List<String> getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(List<String> productTypes) {
        this.productTypes = productTypes;
    }

    public Long getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Long salesmanId) {
        this.salesmanId = salesmanId;
    }

    public Long getProjectManagerId() {
        return projectManagerId;
    }

    public void setProjectManagerId(Long projectManagerId) {
        this.projectManagerId = projectManagerId;
    }

    public Long getBusinessOpportunityId() {
        return businessOpportunityId;
    }

    public void setBusinessOpportunityId(Long businessOpportunityId) {
        this.businessOpportunityId = businessOpportunityId;
    }

    public List<AgreementAdvanceLogDto> getAgreementAdvanceLogs() {
        return agreementAdvanceLogs;
    }

    /**
     * Replaces the list object itself, not its contents.
     */
    public void setAgreementAdvanceLogs(List<AgreementAdvanceLogDto> agreementAdvanceLogs) {
        this.agreementAdvanceLogs = agreementAdvanceLogs;
    }

    public LinkedHashSet<ReceivedPlanDto> getReceivedPlans() {
        return receivedPlans;
    }

    /**
     * Takes the concrete LinkedHashSet type, so callers cannot pass another Set implementation.
     */
    public void setReceivedPlans(LinkedHashSet<ReceivedPlanDto> receivedPlans) {
        this.receivedPlans = receivedPlans;
    }

    public List<AgreementFileDto> getAgreementFiles() {
        return agreementFiles;
    }

    public void setAgreementFiles(List<AgreementFileDto> agreementFiles) {
        this.agreementFiles = agreementFiles;
    }
}
