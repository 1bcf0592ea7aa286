/*
 * JPA entity for one of our own companies, stored in the company table with a generated id. It
 * keeps a region as paired code and name columns for province, city, area and town, plus a free
 * address line. Its invoice title is cascaded for all operations, so persisting, merging or
 * removing a company does the same to its BillTitle, while the creating user is only referenced.
 * Every link column is declared without a database foreign key.
 */
package com.valdanix.platform.crm.model;

import com.valdanix.platform.crm.model.security.User;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import org.hibernate.annotations.NaturalId;

/**
 * Company of our side (乙方) that signs agreements; saving it saves its invoice title.
 */
@Entity
@Table(name = "company")
public class Company extends BaseModel {

    /**
     * Hibernate natural id; mutable=true lets the code change after insert while it can still
     * serve natural-id lookups through a Hibernate session.
     */
    @Column(name = "code", nullable = false)
    @NaturalId(mutable = true)
    private String code;

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Each region level is stored as a code and a name side by side, and the setters set them
     * independently, so a caller must keep each pair matching.
     */
    @Column(name = "province_code")
    private String provinceCode;

    @Column(name = "province_name")
    private String provinceName;

    @Column(name = "city_code")
    private String cityCode;

    @Column(name = "city_name")
    private String cityName;

    @Column(name = "area_code")
    private String areaCode;

    @Column(name = "area_name")
    private String areaName;

    @Column(name = "town_code")
    private String townCode;

    @Column(name = "town_name")
    private String townName;

    @Column(name = "address")
    private String address;

    /**
     * Cascade ALL, so a new BillTitle set here is inserted when the company is saved, and removing
     * the company removes the title row too.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "billTitleId", referencedColumnName = "id",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private BillTitle billTitle;

    /**
     * No cascade, so the User must already exist; this only records who created the company and
     * changes nothing on that user.
     */
    @ManyToOne
    @JoinColumn(name = "createBy", referencedColumnName = "id",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private User createBy;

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

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BillTitle getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(BillTitle billTitle) {
        this.billTitle = billTitle;
    }

    public User getCreateBy() {
        return createBy;
    }

    public void setCreateBy(User createBy) {
        this.createBy = createBy;
    }
}
