/*
 * Adds a nullable b to the inherited l and q fields; b stays null unless set.
 */
package com.valdanix.platform.gpsdata.dto;

/**
 * 修改时非必传字段
 *
 *
 */
public class MiniChangeableDto extends RedisMiniChangeableDto {

    /** 缓存修改时间 **/
    private Long b;

    public Long getB() {
        return b;
    }

    public void setB(Long b) {
        this.b = b;
    }
}
