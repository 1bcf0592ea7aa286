package com.valdanix.das.msg;

import java.util.Map;

/**
 * A device message. It is a map of its JSON fields (sourceDeviceType, sourceDeviceId, msgCode,
 * tag, params and any field a message type adds, such as dataContent for GPS data), so it goes
 * through fastjson and Jackson as a plain JSON object; the getters read those fields.
 */
public interface IMsg extends Map<String, Object> {

    default String getSourceDeviceType() {
        Object value = get("sourceDeviceType");
        return value == null ? null : value.toString();
    }

    default String getSourceDeviceId() {
        Object value = get("sourceDeviceId");
        return value == null ? null : value.toString();
    }

    default String getMsgCode() {
        Object value = get("msgCode");
        return value == null ? null : value.toString();
    }

    /**
     * Business tags joined by '|', the first naming the kind of data, e.g. "VEHICLE_GPS".
     */
    default Object getTag() {
        return get("tag");
    }

    /**
     * The message parameters, or null when it has none.
     */
    @SuppressWarnings("unchecked")
    default Map<String, Object> getParams() {
        return (Map<String, Object>) get("params");
    }
}
