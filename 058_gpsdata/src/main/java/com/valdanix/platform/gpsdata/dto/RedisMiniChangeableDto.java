/*
 * Holds two values kept as boxed types so that null can stand for a value the caller did not
 * supply.
 */
package com.valdanix.platform.gpsdata.dto;

/**
 * redis末次定位数据精简模型，使用了精简属性名，用于redis持久化和接口返回 修改时非必传字段
 *
 *
 */
public class RedisMiniChangeableDto {

    private Double l;

    private Integer q;

    public Double getL() {
        return l;
    }

    public void setL(Double l) {
        this.l = l;
    }

    public Integer getQ() {
        return q;
    }

    public void setQ(Integer q) {
        this.q = q;
    }
}
