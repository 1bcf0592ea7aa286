package com.valdanix.platform.dis.dto.alarm;

import java.io.Serializable;

/**
 * Latest value of one factor and its data time (epoch milliseconds), read for the real-time alarm check.
 */
public class FactorDataDto implements Serializable {
    private Double value;

    private Long time;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
