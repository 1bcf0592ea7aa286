/*
 * Maps a row of business_opportunity: an opportunity tied to a customer, a creating user and an
 * assigned user, with pricing, a planned bidding date and three child collections. Unlike the
 * other entities here it declares its own @Id with no generator, so the caller must assign the id
 * before persisting. Product types use the same comma-joined column as Agreement and are exposed
 * as a list through getProductTypes and setProductTypes.
 */
package com.valdanix.platform.crm.model;

import com.valdanix.platform.crm.model.security.User;

import java.io.Serializable;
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
import javax.persistence.Id;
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
@Table(name = "business_opportunity")
public class BusinessOpportunity implements Serializable {
  @Id
  private Long id;

  /**
   * Natural id: an opportunity can be loaded by code, and mutable = true allows the code to change
   * later.
   */
  @Column(name = "code", nullable = false)
  @NaturalId(mutable = true)
  private String code;

  @Column(name = "name", nullable = false)
  private String name;

  @Column(name = "content")
  private String content;

  @Column(name = "product_types")
  private String productTypes;

  @Column(name = "plan_bidding_time")
  @Temporal(value = TemporalType.DATE)
  private Date planBiddingTime;

  @Column(name = "quoted_price")
  private Integer quotedPrice;

  @Column(name = "budget_amount")
  private Integer budgetAmount;

  /**
   * Kept as a plain number rather than an association, so nothing is joined or loaded for it.
   */
  @Column(name = "project_status_id")
  private Long projectStatusId;

  @ManyToOne
  @JoinColumn(name = "customerId", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private Customer customer;

  @ManyToOne
  @JoinColumn(name = "createBy", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User createBy;

  @ManyToOne
  @JoinColumn(name = "assignTo", referencedColumnName = "id",
      foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
  private User assignTo;

  /**
   * Boxed Boolean: it can be null as well as true or false, so check for null before unboxing.
   */
  @Column(name = "has_method")
  private Boolean hasMethod;

  @Column(name = "method")
  private String method;

  @Column(name = "competitor")
  private String competitor;

  /**
   * REMOVE only: assignment logs are deleted with the opportunity but are not saved through it,
   * and dropping one from the set keeps its row.
   */
  @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "businessOpportunity")
  @org.hibernate.annotations.ForeignKey(name = "none")
  @OrderBy("id asc")
  private Set<BoAssignLog> boAssignLogs;

  /**
   * ALL with orphanRemoval: new advance logs are saved with the opportunity and logs removed from
   * the set are deleted. Change the loaded set in place instead of replacing it.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "businessOpportunity")
  @org.hibernate.annotations.ForeignKey(name = "none")
  private Set<BoAdvanceLog> boAdvanceLogs;

  /**
   * Visit records load sorted by their time field, ascending, and are deleted with the opportunity
   * but not saved through it.
   */
  @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "businessOpportunity")
  @org.hibernate.annotations.ForeignKey(name = "none")
  @OrderBy("time asc")
  private Set<VisitRecord> visitRecords;

  /**
   * Same as in Agreement: a null or empty column gives an empty modifiable list; otherwise a
   * fixed-size list from splitting on commas, so "A,B" gives ["A", "B"].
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
   * Null or empty input stores ""; otherwise elements are joined with commas, and an element
   * containing a comma splits into two on the next read.
   */
  public void setProductTypes(List<String> productTypeList) {
    if (productTypeList == null || productTypeList.size() == 0) {
      productTypes = "";
      return;
    }
    productTypes = String.join(",", productTypeList);
  }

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

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public User getCreateBy() {
    return createBy;
  }

  public void setCreateBy(User createBy) {
    this.createBy = createBy;
  }

  public User getAssignTo() {
    return assignTo;
  }

  public void setAssignTo(User assignTo) {
    this.assignTo = assignTo;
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

  public Set<BoAssignLog> getBoAssignLogs() {
    return boAssignLogs;
  }

  public void setBoAssignLogs(Set<BoAssignLog> boAssignLogs) {
    this.boAssignLogs = boAssignLogs;
  }

  public Set<BoAdvanceLog> getBoAdvanceLogs() {
    return boAdvanceLogs;
  }

  public void setBoAdvanceLogs(Set<BoAdvanceLog> boAdvanceLogs) {
    this.boAdvanceLogs = boAdvanceLogs;
  }

  public Set<VisitRecord> getVisitRecords() {
    return visitRecords;
  }

  public void setVisitRecords(Set<VisitRecord> visitRecords) {
    this.visitRecords = visitRecords;
  }
}
