package com.valdanix.cloud.ums.dto;

import java.io.Serializable;

/**
 * A UMS tenant to add: its code and name, the user name and password of its administrator, status
 * and deleted flag.
 */
public class TenantDto implements Serializable {

    private String tenantCode;

    private String tenantName;

    private String userName;

    private String password;

    private Integer status;

    private Integer beenDeleted;

    public String getTenantCode() {
        return tenantCode;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getBeenDeleted() {
        return beenDeleted;
    }

    public void setBeenDeleted(Integer beenDeleted) {
        this.beenDeleted = beenDeleted;
    }
}
