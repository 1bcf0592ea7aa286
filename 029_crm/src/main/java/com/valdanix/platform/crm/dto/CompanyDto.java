/*
 * Holds a company's code, name and four-level location (province, city, area, town). Each level
 * carries both a code and a name. It also holds a street address, a nested invoice title and the
 * creating user's id.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * Our-side company (乙方) as the API takes and shows it.
 */
public class CompanyDto implements Serializable {

    private Long id;

    /**
     * Business code, kept apart from the numeric id.
     */
    private String code;

    private String name;

    /**
     * Each location level stores its code and its name in separate fields; nothing here checks
     * that they match.
     */
    private String provinceCode;

    private String provinceName;

    private String cityCode;

    private String cityName;

    private String areaCode;

    private String areaName;

    private String townCode;

    private String townName;

    /**
     * Free-text address below the town level.
     */
    private String address;

    /**
     * Nested object, not an id; null when the company has no invoice title.
     */
    private BillTitleDto billTitle;

    /**
     * User id of the creator.
     */
    private Long createById;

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

    public BillTitleDto getBillTitle() {
        return billTitle;
    }

    public void setBillTitle(BillTitleDto billTitle) {
        this.billTitle = billTitle;
    }

    public Long getCreateById() {
        return createById;
    }

    public void setCreateById(Long createById) {
        this.createById = createById;
    }
}
