package com.valdanix.util.kafka.msg;

import com.alibaba.fastjson.JSON;

/**
 * One record to send: topic, key and the value as the text that goes on the wire. The value is
 * the message object's own JSON, with no wrapper around it, so consumers parse it straight into
 * the object's type.
 */
public class KafkaMsg {

    private final String topic;
    private final String key;
    private final String value;

    private KafkaMsg(String topic, String key, String value) {
        this.topic = topic;
        this.key = key;
        this.value = value;
    }

    /**
     * A String is sent as it is; any other object as its fastjson JSON; null as a null value.
     */
    public static KafkaMsg buildMsg(String topic, String key, Object obj) {
        String value;
        if (obj == null || obj instanceof String) {
            value = (String) obj;
        } else {
            value = JSON.toJSONString(obj);
        }
        return new KafkaMsg(topic, key, value);
    }

    public String getTopic() {
        return topic;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "KafkaMsg{topic=" + topic + ", key=" + key + ", value=" + value + "}";
    }
}
