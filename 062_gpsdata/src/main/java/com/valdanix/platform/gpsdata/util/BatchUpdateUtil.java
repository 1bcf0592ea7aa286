/*
 * Turns a GpsMiniFullData into a $set update that holds every field the converter writes for it,
 * except _id.
 */
package com.valdanix.platform.gpsdata.util;

import com.mongodb.BasicDBObject;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;

import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.query.Update;

public class BatchUpdateUtil {
    private static String IGNORE_FIELD = "_id";

    public static Update createUpdate(GpsMiniFullData data, MongoConverter mongoConverter) {
        BasicDBObject dbObject = new BasicDBObject();
        mongoConverter.write(data, dbObject);
        // _id is dropped so the $set never targets the document key, which MongoDB does not let an
        // update change.
        dbObject.removeField(IGNORE_FIELD);
        return Update.fromDBObject(new BasicDBObject("$set", dbObject), IGNORE_FIELD);
    }

}
