package com.valdanix.das.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * A command or setting message for a device, e.g. one the cloud sends to a device.
 */
public class DeviceMsg extends HashMap<String, Object> implements IMsg {

    private static final long serialVersionUID = 1L;

    /**
     * A message whose source is the cloud (type and id "CLOUD"), timed now.
     */
    public static DeviceMsg newMsgFromCloud() {
        DeviceMsg msg = new DeviceMsg();
        msg.put("sourceDeviceType", "CLOUD");
        msg.put("sourceDeviceId", "CLOUD");
        msg.setOccurTime(System.currentTimeMillis());
        return msg;
    }

    public void setTargetDevice(String deviceType, String deviceId) {
        put("targetDeviceType", deviceType);
        put("targetDeviceId", deviceId);
    }

    public void setOccurTime(Long occurTime) {
        put("occurTime", occurTime);
    }

    public void setMsgCode(String msgCode) {
        put("msgCode", msgCode);
    }

    public void setParams(Map<String, Object> params) {
        put("params", params);
    }
}
