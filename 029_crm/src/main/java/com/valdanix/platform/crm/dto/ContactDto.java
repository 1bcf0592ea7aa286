/*
 * Holds one contact's id, owning customer id, name, phone and job position.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * Contact person of a customer.
 */
public class ContactDto implements Serializable {

    private Long id;

    /**
     * Same id space as CustomerDto.id.
     */
    private Long customerId;

    private String name;

    /**
     * Kept as a String, so leading zeros, '+' and separators are kept.
     */
    private String phone;

    private String jobPosition;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }
}
