/*
 * Builds a DeviceManageService from two anonymous processors and records, in order, which ones
 * each message reaches. One is typed to DeviceDataMsg, records "data" and then throws; the other
 * is typed to IMsg and records "any".
 */
package com.valdanix.dms.service;

import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The dispatch rules: by the processor's message type, and never twice for one message.
 */
class DeviceManageServiceTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * An anonymous class keeps its type argument in its class signature, and the service reads it
     * from there to choose which messages each processor gets.
     */
    private final DeviceManageService service = new DeviceManageService(Arrays.asList(
            new IDmsMsgProcessor<DeviceDataMsg>() {
                @Override
                public void processMsg(DeviceDataMsg msg) {
                    calls.add("data");
                    throw new IllegalStateException("DSS down");
                }
            },
            new IDmsMsgProcessor<IMsg>() {
                @Override
                public void processMsg(IMsg msg) {
                    calls.add("any");
                }
            }));

    @Test
    void eachProcessorGetsTheMessagesOfItsTypeEvenWhenAnotherFails() {
        service.processMsg(new DeviceMsg());
        service.processMsg(new DeviceDataMsg());
        // The DeviceMsg reaches only the IMsg processor. The DeviceDataMsg reaches both, in list
        // order, and the exception from the first does not stop the second.
        assertEquals(Arrays.asList("any", "data", "any"), calls);
    }

    @Test
    void aMessageDmsProcessedAlreadyIsSkipped() {
        DeviceDataMsg msg = new DeviceDataMsg();
        service.processMsg(msg);
        service.processMsg(msg);
        // The second call finds the flag that the first call put on the same object, so no
        // processor runs again.
        assertEquals(Arrays.asList("data", "any"), calls);
    }
}
