/*
 * Lists three ignition states, each bound to a fixed integer code (0, 1 or 2) that getType
 * returns.
 */
package com.valdanix.platform.gpsdata.api.constant;

/**
 * 静止类型。
 *
 */
public enum IgnitionType {
    /**
     * 默认状态。
     */
    NORMAL(0),

    IGNITION(1),

    FLAME_OUT(2);

    private int type;

    IgnitionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
