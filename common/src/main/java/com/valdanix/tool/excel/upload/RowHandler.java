package com.valdanix.tool.excel.upload;

import org.apache.poi.ss.usermodel.Row;

/**
 * Checks one object read from a data row (and may complete it); returns the reason to reject the
 * row, or null to accept it.
 */
@FunctionalInterface
public interface RowHandler<T> {

    /**
     * @param data     the object read from the row; null for a blank row that is not skipped
     * @param rowIndex the row's index in the sheet (from 0)
     * @param row      the sheet row itself
     * @param result   the result so far
     */
    String handle(T data, int rowIndex, Row row, UploadResult<T> result);
}
