/*
 * Enumerates the kinds of message a listener can carry. Each constant fixes the param keys that
 * must be present, the transport that delivers it and its default topic. The validator reads
 * requireMapKeys and sendType to check a listener's params and destination.
 */
package com.valdanix.platform.mns.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MessageType {
    // 告警类型
    ANS_ALERT {
        @Override
        public List<String> requireMapKeys() {
            // An empty list makes the validator skip the param key check entirely.
            return Collections.emptyList();
        }

        @Override
        public SendType sendType() {
            return SendType.KAFKA;
        }

        @Override
        public String defaultTopic() {
            return "ANS_ALARM";
        }
    },
    // 监测因子类型
    DSS_FACTOR {
        @Override
        public List<String> requireMapKeys() {
            return Arrays.asList("accessKey", "accessSecret");
        }

        @Override
        public SendType sendType() {
            return SendType.HTTP;
        }

        @Override
        public String defaultTopic() {
            return "DSS_REAL_TIME_DATA";
        }

    };

    /**
     * 必须包含的key
     */
    public abstract List<String> requireMapKeys();

    /**
     * 获取发送类型
     */
    public abstract SendType sendType();

    /**
     * 默认的topic
     */
    public abstract String defaultTopic();


}
