package com.valdanix.platform.dis.dto.basic;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a query: the rows of the page and the total number of matching rows.
 */
public class BasePageResultDto<T> implements Serializable {
    private List<T> rows;

    private long total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
