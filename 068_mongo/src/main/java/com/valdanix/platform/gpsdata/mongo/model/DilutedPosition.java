/*
 * Holds, for one guid and one day, the set of position times kept in the gps_day_time collection,
 * indexed on day alone. addGpsTime fills the set lazily. fillId derives the document id from guid
 * and day, so both must be set before it is called.
 */
package com.valdanix.platform.gpsdata.mongo.model;

import com.valdanix.platform.gpsdata.mongo.util.DilutionPositionUtils;

import java.util.HashSet;
import java.util.Set;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 定位数据稀释 - 存放每天的定位时间
 */
@Document(collection = DilutedPosition.TABLE_NAME)
@CompoundIndex(def = "{day : 1}", background = true)
public class DilutedPosition {
    public static final String TABLE_NAME = "gps_day_time";

    @Id
    private String id;

    /**
     * guid
     */
    @Field
    private String guid;

    /**
     * 日期
     */
    @Field
    private Integer day;

    /**
     * 定位时间集合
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
     * Creates the set on first use; adding the same time twice keeps a single entry.
     */
    public void addGpsTime(Long gpsTime) {
        if (gpsTimes == null) {
            gpsTimes = new HashSet<>();
        }
        gpsTimes.add(gpsTime);
    }

    /**
     * The id is recomputed only here, so changing guid or day afterwards leaves the old id in
     * place.
     */
    public void fillId() {
        id = DilutionPositionUtils.getId(guid, day);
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
