/*
 * Maps one row of the province_city_area_town table, in which every row repeats the code and name
 * of each level above its town, so one row gives a whole address. All eight columns are nullable
 * strings with plain getters and setters. Because the codes are strings, any leading zeros or
 * fixed widths are kept exactly as given.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * One town row of the administrative divisions, carrying its province, city and area.
 */
@Entity
@Table(name = "province_city_area_town")
public class ProvinceCityAreaTown extends BaseModel {

    /**
     * Each level's code and name are separate columns with no check that they agree, so setting
     * one without the other can leave a code and a name that point to different places.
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

    /**
     * The town pair is the finest level; no annotation here makes it unique.
     */
    @Column(name = "town_code")
    private String townCode;

    @Column(name = "town_name")
    private String townName;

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
}
