package com.valdanix.dms.service;

import com.valdanix.das.msg.IMsg;

/**
 * Sends a message to a device.
 */
public interface IDeviceMessageService {

    void sendMsg(IMsg msg);
}
