package com.valdanix.tool.excel.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of reading an uploaded sheet: the rows that were rejected and the objects read from the
 * rows that passed, in sheet order.
 */
public class UploadResult<T> {

    private List<ErrorRow> errorRows = new ArrayList<>();
    private List<T> successData = new ArrayList<>();

    public List<ErrorRow> getErrorRows() {
        return errorRows;
    }

    public void setErrorRows(List<ErrorRow> errorRows) {
        this.errorRows = errorRows;
    }

    public List<T> getSuccessData() {
        return successData;
    }

    public void setSuccessData(List<T> successData) {
        this.successData = successData;
    }
}
