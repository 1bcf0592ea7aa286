/*
 * JPA entity for a contact person in the contact table, with a required name, an optional phone
 * and job position, and a many-to-one link back to its customer.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Contact person of a customer; this side owns the customer_id link.
 */
@Entity
@Table(name = "contact")
public class Contact extends BaseModel {

    /**
     * This field writes customerId, while Customer.contacts only reads it, so a contact added to
     * that set without setCustomer is saved with a null customerId.
     */
    @ManyToOne
    @JoinColumn(name = "customerId", referencedColumnName = "id",
            foreignKey = @ForeignKey(value = ConstraintMode.NO_CONSTRAINT))
    private Customer customer;

    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "phone")
    private String phone;

    @Column(name = "job_position")
    private String jobPosition;

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Call this alongside adding to customer.getContacts() so the in-memory set and the stored
     * link agree.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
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
