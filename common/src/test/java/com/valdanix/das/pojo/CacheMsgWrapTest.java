/*
 * Checks that a DeviceMsg wrapped in CacheMsgWrap and written as fastjson JSON reads back as a
 * DeviceMsg, not merely an IMsg, with its code, source type, target and params intact.
 */
package com.valdanix.das.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CacheMsgWrapTest {

    /**
     * A DeviceMsg wrapped as DMS publishes it comes back from fastjson as a DeviceMsg with its
     * fields.
     */
    @Test
    void deviceMsgKeepsItsClassThroughJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("interval", 60);
        DeviceMsg sent = DeviceMsg.newMsgFromCloud();
        sent.setTargetDevice("COUNTER", "C7");
        sent.setMsgCode("43");
        sent.setParams(params);

        // Serialize the wrapper, then parse it back as CacheMsgWrap, so the wrapped message's
        // class has to be restored from the JSON alone.
        String json = JSON.toJSONString(new CacheMsgWrap(sent));
        IMsg got = JSON.parseObject(json, CacheMsgWrap.class).getMsg();

        assertTrue(got instanceof DeviceMsg, "decoded as " + got.getClass());
        assertEquals("43", got.getMsgCode());
        assertEquals("CLOUD", got.getSourceDeviceType());
        assertEquals("C7", got.get("targetDeviceId"));
        assertEquals(60, got.getParams().get("interval"));
        // Compares both messages as parsed JSON maps, so every field must match while field order
        // does not.
        assertEquals(JSON.parseObject(JSON.toJSONString(sent)), JSON.parseObject(JSON.toJSONString(got)));
    }
}
