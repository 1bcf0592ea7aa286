/*
 * Each message type sets the map keys it requires and the SendType that delivers it. ANS_ALERT
 * requires no keys and goes by Kafka, while DSS_FACTOR requires three keys and goes by HTTP.
 */
package com.valdanix.platform.mns.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MessageType {

    /**
     * 预警信息
     */
    ANS_ALERT {
        @Override
        public List<String> requireMapKeys() {
            return Collections.emptyList();
        }

        @Override
        public SendType sendType() {
            return SendType.KAFKA;
        }
    },


    DSS_FACTOR {
        @Override
        public List<String> requireMapKeys() {
            return Arrays.asList("accessKey", "accessSecret", "deviceCode");
        }

        @Override
        public SendType sendType() {
            return SendType.HTTP;
        }
    },

    ;

    /**
     * Names of the map keys this type requires; an empty list means no key is required.
     */
    public abstract List<String> requireMapKeys();
    public abstract SendType sendType();
}
