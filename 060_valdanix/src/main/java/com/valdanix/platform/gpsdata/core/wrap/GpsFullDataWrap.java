/*
 * Pairs one decoded GpsFullData with the wrap of the Kafka record it came from, so that finishing
 * with the data releases that record's hold toward acknowledging its offset.
 */
package com.valdanix.platform.gpsdata.core.wrap;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

public class GpsFullDataWrap {

    private GpsFullData gpsFullData;

    private ReceiverRecordWrap receiverRecordWrap;

    public String getGuid() {
        return gpsFullData.getGuid();
    }

    public void release() {
        // A null record wrap is allowed, and release then does nothing.
        if (receiverRecordWrap != null) {
            receiverRecordWrap.release();
        }
    }


    public GpsFullData getGpsFullData() {
        return gpsFullData;
    }

    public ReceiverRecordWrap getReceiverRecordWrap() {
        return receiverRecordWrap;
    }

    public GpsFullDataWrap(GpsFullData gpsFullData, ReceiverRecordWrap receiverRecordWrap) {
        this.gpsFullData = gpsFullData;
        this.receiverRecordWrap = receiverRecordWrap;
    }
}
