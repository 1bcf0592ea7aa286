package com.valdanix.dms;

/**
 * Kafka topics on which DMS publishes each device's messages, one topic per device.
 */
public final class KDmsTopics {

    private static final String PREFIX = "DMS_";

    private KDmsTopics() {
    }

    /**
     * "DMS_{deviceType}_{deviceId}"; with "*" for both it is the pattern of all these topics.
     */
    public static String getTopicWhenPublish(String deviceType, String deviceId) {
        return PREFIX + deviceType + "_" + deviceId;
    }
}
