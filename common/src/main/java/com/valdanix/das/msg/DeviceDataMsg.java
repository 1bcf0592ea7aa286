package com.valdanix.das.msg;

import java.util.HashMap;

/**
 * Data a device reports: its factor values in params (factor code to value) and the time of the
 * reading in timestamp (milliseconds).
 */
public class DeviceDataMsg extends HashMap<String, Object> implements IMsg {

    private static final long serialVersionUID = 1L;

    /**
     * The reading time, or null when the message has none.
     */
    public Long getTimestamp() {
        Object value = get("timestamp");
        if (value == null) {
            return null;
        }
        // After a JSON round trip a small number comes back as an Integer.
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }
}
