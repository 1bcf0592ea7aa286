package com.valdanix.platform.gpsdata.util;

import com.mongodb.BasicDBObject;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;
import com.valdanix.platform.gpsdata.api.util.GpsFullDataFieldConvertUtil;

import org.bson.Document;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.core.query.Update;

public class BatchUpdateUtil {

    private static String IGNORE_FIELD="_id";

    public static Update createUpdate(GpsMiniFullData gpsMiniFullData, MongoConverter convert) {
        BasicDBObject dbo = new BasicDBObject();
        // The converter applies the entity's Mongo mapping, so the $set keys match the stored
        // field names.
        convert.write(gpsMiniFullData, dbo);
        dbo.removeField(IGNORE_FIELD);
        // Only fields written into dbo are set; other stored fields stay unchanged.
        return Update.fromDocument(new Document("$set", dbo), IGNORE_FIELD);
    }

    /**
     * $set of every stored field of the point (under its short alias), _id and the device's fix
     * flag t left out: readers overwrite the gpsValid read from t, so t stays as it is stored.
     */
    public static Update createUpdate(GpsFullData gpsFullData) {
        Document fields = new Document(GpsFullDataFieldConvertUtil.converToDBObject(gpsFullData));
        fields.remove(IGNORE_FIELD);
        fields.remove(GpsFullDataDBEnum.GPSVALID.getAlias());
        return Update.fromDocument(new Document("$set", fields), IGNORE_FIELD);
    }
}
