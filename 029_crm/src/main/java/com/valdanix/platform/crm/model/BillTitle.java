/*
 * JPA entity for an invoice title in bill_title, with a generated id, a required taxpayer number
 * and an optional bank.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Invoice title (发票抬头) of a customer or company, unique by taxpayer number.
 */
@Entity
@Table(name = "bill_title")
public class BillTitle extends BaseModel {

    /**
     * Required; the mapping declares no unique constraint on it.
     */
    @Column(name = "taxpayer_number", nullable = false)
    private String taxpayerNumber;

    @Column(name = "bank")
    private String bank;

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
