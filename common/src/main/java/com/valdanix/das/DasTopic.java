package com.valdanix.das;

/**
 * Kafka topics of the DAS (device access servers).
 */
public final class DasTopic {

    private static final String DAS_DATA_TOPIC = "DAS_DATA";

    private DasTopic() {
    }

    /**
     * The topic the DAS publishes device messages to, each as a CacheMsgWrap.
     */
    public static String getDasDataTopic() {
        return DAS_DATA_TOPIC;
    }
}
