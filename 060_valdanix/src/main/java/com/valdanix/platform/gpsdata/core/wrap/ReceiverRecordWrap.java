/*
 * Counts outstanding holds on one reactive Kafka ReceiverRecord and acknowledges its offset when
 * the last hold is released; the count starts at zero, so each holder calls retain before its
 * release.
 */
package com.valdanix.platform.gpsdata.core.wrap;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.kafka.receiver.ReceiverRecord;

public class ReceiverRecordWrap {
    private static final Logger log = LoggerFactory.getLogger(ReceiverRecordWrap.class);
    private ReceiverRecord receiverRecord;
    private AtomicInteger count;

    public ReceiverRecordWrap(ReceiverRecord receiverRecord) {
        this.receiverRecord = receiverRecord;
        this.count = new AtomicInteger(0);
    }

    public void release(){
        // Example: two retains bring the count to 2; the first release leaves 1 and does nothing,
        // and the second reaches 0 and acknowledges. A release with no retain before it takes the
        // count to -1 and does not acknowledge.
        if(count.decrementAndGet()==0){
            receiverRecord.receiverOffset().acknowledge();
            log.info("topic:{},partition:{},offset:{} commited",receiverRecord.topic(),receiverRecord.partition(),receiverRecord.offset());
        }
    }

    public void retain() {
        count.addAndGet(1);
    }
}
