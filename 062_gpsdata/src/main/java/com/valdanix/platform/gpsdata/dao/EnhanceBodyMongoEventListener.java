/*
 * Runs after Spring Data maps a read document onto an object. For GpsMiniFullData results it
 * records the name of the collection the document came from, and it leaves objects of other types
 * unchanged.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;

import org.springframework.data.mongodb.core.mapping.event.AbstractMongoEventListener;
import org.springframework.data.mongodb.core.mapping.event.AfterConvertEvent;
import org.springframework.stereotype.Component;

/**
 * 转换后把集合名写入 GpsMiniFullData
 */
@Component
public class EnhanceBodyMongoEventListener extends AbstractMongoEventListener<Object> {


    @Override
    public void onAfterConvert(AfterConvertEvent<Object> event) {

        if (event.getSource() instanceof GpsMiniFullData) {
            GpsMiniFullData source = (GpsMiniFullData) event.getSource();
            String collectionName = event.getCollectionName();
            source.setCollection(collectionName);
        }

    }
}
