package com.valdanix.dto;

import java.util.List;

/**
 * One page of a query: the items on the page and the number of rows the whole query matched.
 */
public class QueryResult<T> {

    private List<T> items;
    private long rowCount;

    public QueryResult() {
    }

    public QueryResult(List<T> items, long rowCount) {
        this.items = items;
        this.rowCount = rowCount;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }
}
