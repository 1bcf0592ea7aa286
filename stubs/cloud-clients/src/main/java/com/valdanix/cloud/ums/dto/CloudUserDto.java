package com.valdanix.cloud.ums.dto;

import java.io.Serializable;

/**
 * A UMS user (sign-in account) of a staff member: user name, password, staff id, status and
 * deleted flag.
 */
public class CloudUserDto implements Serializable {

    private String userName;

    private String password;

    private String staffId;

    private Integer status;

    private Integer beenDeleted;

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

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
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
