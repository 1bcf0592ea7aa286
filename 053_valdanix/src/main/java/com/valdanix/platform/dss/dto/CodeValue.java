package com.valdanix.platform.dss.dto;

import java.io.Serializable;

/**
 * A factor code with its value, one entry of a GroupData row.
 */
public class CodeValue implements Serializable {
    /**
     * Factor code
     */
    private String factorCode;

    /**
     * Factor value
     */
    private Object value;

    public CodeValue() {
    }

    public CodeValue(String factorCode, Object value) {
        this.factorCode = factorCode;
        this.value = value;
    }

    public String getFactorCode() {
        return factorCode;
    }

    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
