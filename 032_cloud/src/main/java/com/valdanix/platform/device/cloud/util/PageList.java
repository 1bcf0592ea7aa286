/*
 * Holds paging parameters plus a sort specification kept as two parallel lists, with field names
 * in sort and directions in order, where index i of each belongs together. asc and desc append to
 * both lists in step, creating them on first use. The getters flatten each list into a
 * comma-separated string, so getSort and getOrder line up position by position.
 */
package com.valdanix.platform.device.cloud.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PageList {

    /**
     * 当前页
     */
    private Integer page;

    /**
     * 页面长度
     */
    private Integer rows;

    /**
     * 排序字段名称
     */
    private List<String> sort;

    /**
     * 排序方式
     */
    private List<String> order;

    public PageList(Integer page, Integer rows, List<String> sort, List<String> order){
        this.page = page;
        this.rows = rows;
        this.sort = sort;
        this.order = order;
    }

    /**
     * Leaves both sort lists null, so getSort and getOrder return "" until asc or desc adds a
     * field.
     */
    public PageList(Integer page, Integer rows){
        this.page = page;
        this.rows = rows;
        this.sort = null;
        this.order = null;
    }

    public void asc(String fieldName){
        // Null, empty or whitespace-only names are dropped from both lists, which keeps the two
        // lists the same length.
        if (StringUtils.isBlank(fieldName)){
            return;
        }
        if (null == this.sort){
            this.sort = new ArrayList<>();
        }
        if (null == this.order){
            this.order = new ArrayList<>();
        }
        this.sort.add(fieldName);
        this.order.add("ASC");
    }

    public void desc(String fieldName){
        if (StringUtils.isBlank(fieldName)){
            return;
        }
        if (null == this.sort){
            this.sort = new ArrayList<>();
        }
        if (null == this.order){
            this.order = new ArrayList<>();
        }
        this.sort.add(fieldName);
        this.order.add("DESC");
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public String getSort() {
        if (null == this.sort){
            return "";
        }
        // After asc("name") then desc("time"), this gives "name,time" and getOrder gives
        // "ASC,DESC".
        return StringUtils.join(this.sort, ",");
    }

    public void setSort(List<String> sort) {
        this.sort = sort;
    }

    public String getOrder() {
        if (null == this.order){
            return "";
        }
        return StringUtils.join(this.order, ",");
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }
}
