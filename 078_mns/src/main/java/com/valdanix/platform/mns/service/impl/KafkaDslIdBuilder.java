/*
 * Derives the ids of a topic's shared Kafka consuming flow from the topic name. For example, topic
 * alerts gives kafka-source-alerts, kafka-pubSub-alerts, kafka-flow-alerts and
 * kafka-output-alerts.
 */
package com.valdanix.platform.mns.service.impl;

class KafkaDslIdBuilder {

    private static final String PREFIX = "kafka-";
    private String topic;

    public KafkaDslIdBuilder(String topic) {
        this.topic = topic;
    }

    String sourceId(){
        return PREFIX + "source-" + topic;
    }

    String pubSubId(){
        return PREFIX + "pubSub-" + topic;
    }

    String flowId(){
        return PREFIX + "flow-" + topic;
    }

    String outputChannelId(){
        return PREFIX + "output-" + topic;
    }
}
