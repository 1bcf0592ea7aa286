package com.valdanix.dms.bean;

import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Queues messages for devices on the Kafka topic the DAS servers take them from, keyed by the
 * target device id.
 */
@Component
public class MsgSender {

    public static final String DEVICE_MSG_TOPIC = "DAS_CMD";

    @Autowired
    private DmsConfig dmsConfig;

    public void sendToQueue(IMsg msg) {
        Object targetDeviceId = msg.get("targetDeviceId");
        dmsConfig.getKafkaSps().publishMessage(DEVICE_MSG_TOPIC,
                targetDeviceId == null ? null : targetDeviceId.toString(), new CacheMsgWrap(msg));
    }
}
