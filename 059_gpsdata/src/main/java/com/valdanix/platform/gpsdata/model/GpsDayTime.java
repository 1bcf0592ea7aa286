/*
 * Holds, per device and day, the set of GPS timestamps seen, stored in the gps_day_time
 * collection. Its id is built from guid and day by fillId, which the caller must invoke after
 * setting both.
 */
package com.valdanix.platform.gpsdata.model;

import java.util.HashSet;
import java.util.Set;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The compound index supports lookups by guid and then day, and is built in the background.
 */
@Document(collection = "gps_day_time")
@CompoundIndex(name = "guid_day", def = "{guid : 1, day : 1}", background = true)
public class GpsDayTime {

    @Id
    private String id;

    @Field
    private String guid;

    @Field
    private Integer day;

    /**
     * As a Set it drops a repeated timestamp, so adding the same value twice stores it once.
     */
    @Field
    private Set<Long> gpsTimes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Set<Long> getGpsTimes() {
        return gpsTimes;
    }

    public void setGpsTimes(Set<Long> gpsTimes) {
        this.gpsTimes = gpsTimes;
    }

    /**
     * Creates the set on first use, so a document loaded without gpsTimes can still be added to.
     */
    public void addGpsTime(Long gpsTime) {
        if (gpsTimes == null)
            gpsTimes = new HashSet<>();

        gpsTimes.add(gpsTime);
    }

    /**
     * Guid "v1" with day 7 gives id "v1_7"; a null guid or day is written into the string as
     * "null".
     */
    public void fillId() {
        this.id = this.guid + "_" + this.day;
    }

    @Override
    public String toString() {
        return "GpsDayTimeModel{" +
                "id='" + id + '\'' +
                ", guid='" + guid + '\'' +
                ", day=" + day +
                ", gpsTimes=" + gpsTimes +
                '}';
    }
}
