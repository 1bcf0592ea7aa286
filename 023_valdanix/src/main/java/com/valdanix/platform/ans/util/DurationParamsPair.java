/*
 * Holds the names of a begin-time parameter and an end-time parameter. Instances come from the
 * static factory and are read through the two accessors. Only names are stored, not time values.
 */
package com.valdanix.platform.ans.util;

public class DurationParamsPair {
    private String beginField;
    private String endField;

    private DurationParamsPair(String beginField, String endField) {
        this.beginField = beginField;
        this.endField = endField;
    }

    public static DurationParamsPair of(String beginField, String endField) {
        return new DurationParamsPair(beginField, endField);
    }

    public String beginField() {
        return beginField;
    }

    public String endField() {
        return endField;
    }
}
