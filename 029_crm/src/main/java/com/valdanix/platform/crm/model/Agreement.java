/*
 * Maps one row of the agreement table to an entity that links a customer, a company, three users
 * and a business opportunity, with amounts and dates, plus three child collections. Each child
 * points back through its own agreement field, which owns the agreementId column, so a child row
 * only stores the link if its setAgreement was called. Product types are kept in one comma-joined
 * column and converted to and from a list by getProductTypes and setProductTypes.
 */
package com.valdanix.platform.crm.model;

import com.valdanix.platform.crm.model.security.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.NaturalId;
import org.springframework.util.StringUtils;

@Entity
@Table(name = "agreement")
public class Agreement extends BaseModel {
  @ManyToOne
  @JoinColumn(name = "customerId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private Customer customer;

  @ManyToOne
  @JoinColumn(name = "companyId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private Company company;

  @Column(name = "bingfang")
  private String bingfang;

  /**
   * Hibernate treats code as the natural id, so an agreement can be loaded by code; mutable = true
   * lets the code change after the row is first saved.
   */
  @Column(name = "code", nullable = false)
  @NaturalId(mutable = true)
  private String code;

  @Column(name = "name", nullable = false)
  private String name;

  /**
   * Total, received and overdue amounts are NOT NULL columns and must be set before the row is
   * written, while add and reduce amounts may stay null; all are 32-bit Integer, so the largest
   * value is 2,147,483,647.
   */
  @Column(name = "total_amount", nullable = false)
  private Integer totalAmount;

  @Column(name = "received_amount", nullable = false)
  private Integer receivedAmount;

  @Column(name = "overdue_amount", nullable = false)
  private Integer overdueAmount;

  @Column(name = "add_amount")
  private Integer addAmount;

  @Column(name = "reduce_amount")
  private Integer reduceAmount;

  /**
   * TemporalType.DATE keeps only the calendar date, so any time of day on the Date is dropped when
   * stored.
   */
  @Column(name = "signing_time")
  @Temporal(value = TemporalType.DATE)
  private Date signingTime;

  @Column(name = "acceptance_time")
  @Temporal(value = TemporalType.DATE)
  private Date acceptanceTime;

  @Column(name = "guarantee_period", nullable = false)
  private Integer guaranteePeriod;

  @Column(name = "product_types")
  private String productTypes;

  @ManyToOne
  @JoinColumn(name = "createBy", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User createBy;

  @ManyToOne
  @JoinColumn(name = "salesman_id", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User salesman;

  @ManyToOne
  @JoinColumn(name = "projectManager_id", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User projectManager;

  @ManyToOne
  @JoinColumn(name = "businessOpportunityId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private BusinessOpportunity businessOpportunity;

  /**
   * REMOVE only: deleting the agreement deletes its files, but new files must be saved on their
   * own and taking one out of this set leaves its row. The set loads in ascending id order.
   */
  @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "agreement")
  @org.hibernate.annotations.ForeignKey(name = "none")
  @OrderBy("id asc")
  private Set<AgreementFile> agreementFiles;

  /**
   * ALL with orphanRemoval: new entries are saved with the agreement and entries removed from the
   * set are deleted at flush. Hibernate tracks the loaded set instance, so on a managed agreement
   * change its contents rather than passing a new set to the setter.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "agreement")
  @org.hibernate.annotations.ForeignKey(name = "none")
  private Set<AgreementAdvanceLog> agreementAdvanceLogs;

  /**
   * Same cascade and orphan rules as the advance logs; plans load sorted by issue, so issue 1
   * comes before issue 2.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "agreement")
  @org.hibernate.annotations.ForeignKey(name = "none")
  @OrderBy("issue asc")
  private Set<ReceivedPlan> receivedPlans;

  /**
   * A null or empty column gives an empty, modifiable ArrayList. Otherwise the string is split on
   * commas without trimming, so "A, B" gives ["A", " B"], and trailing empty pieces are dropped,
   * so "A,B," gives ["A", "B"]; the result is a fixed-size list on which add and remove throw
   * UnsupportedOperationException.
   */
  public List<String> getProductTypes() {
    List<String> productTypeList = new ArrayList<>();
    if (!StringUtils.isEmpty(productTypes)) {
      String[] split = productTypes.split(",");
      productTypeList = Arrays.asList(split);
    }
    return productTypeList;
  }

  /**
   * A null or empty list stores "" rather than null, which the getter reads back as an empty list.
   * Otherwise elements are joined with commas, so ["A", "B"] becomes "A,B"; an element containing
   * a comma comes back as two elements, and a null element is written as the text "null".
   */
  public void setProductTypes(List<String> productTypeList) {
    if (productTypeList == null || productTypeList.size() == 0) {
      productTypes = "";
      return;
    }
    productTypes = String.join(",", productTypeList);
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public Company getCompany() {
    return company;
  }

  public void setCompany(Company company) {
    this.company = company;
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

  public User getCreateBy() {
    return createBy;
  }

  public void setCreateBy(User createBy) {
    this.createBy = createBy;
  }

  public User getSalesman() {
    return salesman;
  }

  public void setSalesman(User salesman) {
    this.salesman = salesman;
  }

  public User getProjectManager() {
    return projectManager;
  }

  public void setProjectManager(User projectManager) {
    this.projectManager = projectManager;
  }

  public BusinessOpportunity getBusinessOpportunity() {
    return businessOpportunity;
  }

  public void setBusinessOpportunity(BusinessOpportunity businessOpportunity) {
    this.businessOpportunity = businessOpportunity;
  }

  public Set<AgreementFile> getAgreementFiles() {
    return agreementFiles;
  }

  public void setAgreementFiles(Set<AgreementFile> agreementFiles) {
    this.agreementFiles = agreementFiles;
  }

  public Set<AgreementAdvanceLog> getAgreementAdvanceLogs() {
    return agreementAdvanceLogs;
  }

  public void setAgreementAdvanceLogs(Set<AgreementAdvanceLog> agreementAdvanceLogs) {
    this.agreementAdvanceLogs = agreementAdvanceLogs;
  }

  public Set<ReceivedPlan> getReceivedPlans() {
    return receivedPlans;
  }

  public void setReceivedPlans(Set<ReceivedPlan> receivedPlans) {
    this.receivedPlans = receivedPlans;
  }
}
