package com.valdanix.tool.excel.upload;

/**
 * A data row of an uploaded sheet that was rejected: its row number as Excel shows it (from 1) and
 * why.
 */
public class ErrorRow {

    private int rowNum;
    private String error;

    public ErrorRow() {
    }

    public ErrorRow(int rowNum, String error) {
        this.rowNum = rowNum;
        this.error = error;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
