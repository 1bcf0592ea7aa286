package com.valdanix.dms.service;

import com.valdanix.das.msg.IMsg;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.ResolvableType;
import org.springframework.stereotype.Service;

/**
 * Dispatcher of device messages: hands each message to every IDmsMsgProcessor whose type argument
 * the message is an instance of. A message DMS has processed is marked, so that when it comes back
 * from a topic DMS published it on, it is not processed (and published) again.
 */
@Service
public class DeviceManageService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceManageService.class);

    /**
     * Field DMS adds to every message it processes; the published copies carry it.
     */
    public static final String PROCESSED_BY_DMS = "dmsProcessed";

    private final List<IDmsMsgProcessor<IMsg>> processors = new ArrayList<>();
    private final List<Class<?>> msgTypes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public DeviceManageService(List<IDmsMsgProcessor<?>> processors) {
        for (IDmsMsgProcessor<?> processor : processors) {
            Class<?> msgType = ResolvableType.forClass(AopUtils.getTargetClass(processor))
                    .as(IDmsMsgProcessor.class).resolveGeneric(0);
            this.processors.add((IDmsMsgProcessor<IMsg>) processor);
            this.msgTypes.add(msgType == null ? IMsg.class : msgType);
        }
    }

    /**
     * A processor's exception is logged and the other processors still get the message.
     */
    public void processMsg(IMsg msg) {
        if (msg == null) {
            return;
        }
        if (msg.containsKey(PROCESSED_BY_DMS)) {
            LOGGER.debug("skip a message DMS has processed already: {}", msg);
            return;
        }
        msg.put(PROCESSED_BY_DMS, Boolean.TRUE);
        for (int i = 0; i < processors.size(); i++) {
            if (msgTypes.get(i).isInstance(msg)) {
                try {
                    processors.get(i).processMsg(msg);
                } catch (RuntimeException e) {
                    LOGGER.error("{} failed on {}", processors.get(i).getClass().getSimpleName(), msg, e);
                }
            }
        }
    }
}
