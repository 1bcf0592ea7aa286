/*
 * Spring application event whose source is an iterable batch of GPS records, with getSource
 * narrowed to that type.
 */
package com.valdanix.water.gpsdata.mongo;

import org.springframework.context.ApplicationEvent;

public class AfterGpsDataBatchSaveEvent extends ApplicationEvent {
    public AfterGpsDataBatchSaveEvent(Iterable<? extends MongoGpsData> source) {
        super(source);
    }

    @Override
    public Iterable<? extends MongoGpsData> getSource() {
        return (Iterable<? extends MongoGpsData>) super.getSource();
    }
}
