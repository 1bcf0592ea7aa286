/*
 * Mongo document model for one GPS reading: business id, location array, fix time, motion values,
 * validity flags and a count. Field annotations set the stored key names, and Lombok generates
 * accessors, equals, hashCode and toString.
 */
package com.valdanix.water.gpsdata.mongo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document
@Data
public class MongoGpsData implements Serializable {
    /**
     * Mapped to Mongo's _id key.
     */
    @Id
    private String id;

    @Field("business_id")
    private String businessId;

    @Field("location")
    private double[] location;

    @Field("gps_time")
    private Date gpsTime;

    @Field
    private double altitude;

    @Field
    private double direction;

    @Field
    private double speed;

    @Field
    private boolean status;

    @Field
    private boolean valid;

    @Field
    private boolean logicalValid;

    @Field
    private int count;
}
