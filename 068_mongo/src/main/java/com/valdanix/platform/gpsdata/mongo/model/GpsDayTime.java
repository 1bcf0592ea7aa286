/*
 * Mapped document for gps_day_time. It holds the set of GPS timestamps recorded for one device on
 * one day. GpsDayTimeRepository fills the id through fillId and upserts on it. The compound index
 * on guid and day serves that repository's findDistinct query.
 */
package com.valdanix.platform.gpsdata.mongo.model;

import java.util.HashSet;
import java.util.Set;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 记录每天的有数据的gps时间戳集合
 **/
@Document(collection = "gps_day_time")
@CompoundIndex(name = "guid_day", def = "{guid : 1, day : 1}", background = true)
public class GpsDayTime {

    @Id
    private String id;

    @Field
    private String guid;

    @Field
    private Integer day;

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
     * Creates the set lazily on the first add, so instances built without setGpsTimes can collect
     * times.
     */
    public void addGpsTime(Long gpsTime) {
        if (this.gpsTimes == null) {
            this.gpsTimes = new HashSet<>();
        }
        this.gpsTimes.add(gpsTime);
    }

    /**
     * Joins guid and day with an underscore. Nulls are printed as the text null, so guid "d1" with
     * a null day gives "d1_null".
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
