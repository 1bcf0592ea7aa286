/*
 * Holds an invoice title's id, taxpayer number and bank; CustomerDto and CompanyDto both nest it.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * Invoice title of a customer or company.
 */
public class BillTitleDto implements Serializable {

    private Long id;

    /**
     * Kept as a String, so letters and leading zeros are preserved.
     */
    private String taxpayerNumber;

    private String bank;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
