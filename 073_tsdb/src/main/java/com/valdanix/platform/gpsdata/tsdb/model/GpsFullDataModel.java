/*
 * Holds one full GPS sample as a point in the shared TSDB metric, with annotations telling the ORM
 * which field is the timestamp, which fields are tags and which are values. guid, lastModifiedBy
 * and extendJson are tags, and gpsTime is the point time. The remaining fields are values:
 * validity flags, position, speed, direction, altitude, mileage, ignition, fifteen switching
 * flags, four analog values and two extra coordinate pairs. Every field is a wrapper type, so any
 * of them can be null when it has not been set.
 */
package com.valdanix.platform.gpsdata.tsdb.model;

import com.valdanix.platform.gpsdata.dto.IVehicleData;
import com.valdanix.platform.gpsdata.tsdb.constant.MetricConstant;
import com.valdanix.tool.tsdb.orm.annotation.Metric;
import com.valdanix.tool.tsdb.orm.annotation.TagField;
import com.valdanix.tool.tsdb.orm.annotation.TimeField;
import com.valdanix.tool.tsdb.orm.annotation.ValueField;

/**
 * Shares its metric name with GpsMileageModel, which maps a subset of these keys to the same
 * series.
 */
@Metric(name = MetricConstant.metric)
public class GpsFullDataModel implements IVehicleData {
    /**
     * occurTime and createTime are stored as ordinary Long values. The point's timestamp comes
     * from gpsTime instead.
     */
    @ValueField(name = MetricConstant.field_occurTime)
    private Long occurTime;
    @ValueField(name = MetricConstant.field_createTime)
    private Long createTime;
    /**
     * Mapped as a tag alongside guid rather than as a value, even though its key constant has the
     * field_ prefix.
     */
    @TagField(name = MetricConstant.field_last_modified_by)
    private String lastModifiedBy;
    /**
     * Tag that, together with the metric name and the other tags, identifies the series this point
     * belongs to.
     */
    @TagField(name = MetricConstant.tag_guid)
    private String guid;
    @TimeField
    private Long gpsTime;
    /**
     * A Boolean wrapper rather than a primitive, so an unset flag stays null here. GpsMileageModel
     * maps the same key to a primitive that defaults to false.
     */
    @ValueField(name = MetricConstant.field_valid)
    private Boolean valid;
    @ValueField(name = MetricConstant.field_gpsValid)
    private Boolean gpsValid;
    @ValueField(name = MetricConstant.field_longitude)
    private Double longitude;
    @ValueField(name = MetricConstant.field_latitude)
    private Double latitude;
    /**
     * gpsCount is an Integer, while direction, speed, altitude and mileage below are Double.
     */
    @ValueField(name = MetricConstant.field_gpsCount)
    private Integer gpsCount;
    @ValueField(name = MetricConstant.field_gpsDirection)
    private Double gpsDirection;
    @ValueField(name = MetricConstant.field_gpsSpeed)
    private Double gpsSpeed;
    @ValueField(name = MetricConstant.field_altitude)
    private Double altitude;
    /**
     * gpsMileage and valid are the two value keys that GpsMileageModel also maps, so both classes
     * use the same key names for them.
     */
    @ValueField(name = MetricConstant.field_gpsMileage)
    private Double gpsMileage;
    @ValueField(name = MetricConstant.field_ignitionStatus)
    private Boolean ignitionStatus;
    /**
     * switching0 to switching14 are fifteen Boolean values, one per key constant. Adding a
     * sixteenth needs a new constant, field, annotation and accessor pair.
     */
    @ValueField(name = MetricConstant.field_switching0)
    private Boolean switching0;
    @ValueField(name = MetricConstant.field_switching1)
    private Boolean switching1;
    @ValueField(name = MetricConstant.field_switching2)
    private Boolean switching2;
    @ValueField(name = MetricConstant.field_switching3)
    private Boolean switching3;
    @ValueField(name = MetricConstant.field_switching4)
    private Boolean switching4;
    @ValueField(name = MetricConstant.field_switching5)
    private Boolean switching5;
    @ValueField(name = MetricConstant.field_switching6)
    private Boolean switching6;
    @ValueField(name = MetricConstant.field_switching7)
    private Boolean switching7;
    @ValueField(name = MetricConstant.field_switching8)
    private Boolean switching8;
    @ValueField(name = MetricConstant.field_switching9)
    private Boolean switching9;
    @ValueField(name = MetricConstant.field_switching10)
    private Boolean switching10;
    @ValueField(name = MetricConstant.field_switching11)
    private Boolean switching11;
    @ValueField(name = MetricConstant.field_switching12)
    private Boolean switching12;
    @ValueField(name = MetricConstant.field_switching13)
    private Boolean switching13;
    @ValueField(name = MetricConstant.field_switching14)
    private Boolean switching14;
    /**
     * analog0 to analog3 are Integer, so a fractional reading has to be converted before it is
     * set.
     */
    @ValueField(name = MetricConstant.field_analog0)
    private Integer analog0;
    @ValueField(name = MetricConstant.field_analog1)
    private Integer analog1;
    @ValueField(name = MetricConstant.field_analog2)
    private Integer analog2;
    @ValueField(name = MetricConstant.field_analog3)
    private Integer analog3;
    /* 高德经纬度 */
    @ValueField(name = MetricConstant.field_aMap_latitude)
    private Double aMap_latitude;
    @ValueField(name = MetricConstant.field_aMap_longitude)
    private Double aMap_longitude;
    /* 百度经纬度 */
    @ValueField(name = MetricConstant.field_bMap_latitude)
    private Double bMap_latitude;
    @ValueField(name = MetricConstant.field_bMap_longitude)
    private Double bMap_longitude;

    /**
     * Mapped as a tag rather than a value, so the whole JSON string becomes part of the point's
     * tag set alongside guid and lastModifiedBy.
     */
    @TagField(name = MetricConstant.field_extend_json)
    private String extendJson;

    public Long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Long getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    /**
     * Returns the wrapper. Assigning the result to a primitive boolean throws NullPointerException
     * when the flag was never set.
     */
    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Boolean getGpsValid() {
        return gpsValid;
    }

    public void setGpsValid(Boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getGpsCount() {
        return gpsCount;
    }

    public void setGpsCount(Integer gpsCount) {
        this.gpsCount = gpsCount;
    }

    public Double getGpsDirection() {
        return gpsDirection;
    }

    public void setGpsDirection(Double gpsDirection) {
        this.gpsDirection = gpsDirection;
    }

    public Double getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getGpsMileage() {
        return gpsMileage;
    }

    public void setGpsMileage(Double gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    /**
     * The same unboxing caveat as getValid applies to the ignition and switching getters below.
     */
    public Boolean getIgnitionStatus() {
        return ignitionStatus;
    }

    public void setIgnitionStatus(Boolean ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    public Boolean getSwitching0() {
        return switching0;
    }

    public void setSwitching0(Boolean switching0) {
        this.switching0 = switching0;
    }

    public Boolean getSwitching1() {
        return switching1;
    }

    public void setSwitching1(Boolean switching1) {
        this.switching1 = switching1;
    }

    public Boolean getSwitching2() {
        return switching2;
    }

    public void setSwitching2(Boolean switching2) {
        this.switching2 = switching2;
    }

    public Boolean getSwitching3() {
        return switching3;
    }

    public void setSwitching3(Boolean switching3) {
        this.switching3 = switching3;
    }

    public Boolean getSwitching4() {
        return switching4;
    }

    public void setSwitching4(Boolean switching4) {
        this.switching4 = switching4;
    }

    public Boolean getSwitching5() {
        return switching5;
    }

    public void setSwitching5(Boolean switching5) {
        this.switching5 = switching5;
    }

    public Boolean getSwitching6() {
        return switching6;
    }

    public void setSwitching6(Boolean switching6) {
        this.switching6 = switching6;
    }

    public Boolean getSwitching7() {
        return switching7;
    }

    public void setSwitching7(Boolean switching7) {
        this.switching7 = switching7;
    }

    public Boolean getSwitching8() {
        return switching8;
    }

    public void setSwitching8(Boolean switching8) {
        this.switching8 = switching8;
    }

    public Boolean getSwitching9() {
        return switching9;
    }

    public void setSwitching9(Boolean switching9) {
        this.switching9 = switching9;
    }

    public Boolean getSwitching10() {
        return switching10;
    }

    public void setSwitching10(Boolean switching10) {
        this.switching10 = switching10;
    }

    public Boolean getSwitching11() {
        return switching11;
    }

    public void setSwitching11(Boolean switching11) {
        this.switching11 = switching11;
    }

    public Boolean getSwitching12() {
        return switching12;
    }

    public void setSwitching12(Boolean switching12) {
        this.switching12 = switching12;
    }

    public Boolean getSwitching13() {
        return switching13;
    }

    public void setSwitching13(Boolean switching13) {
        this.switching13 = switching13;
    }

    public Boolean getSwitching14() {
        return switching14;
    }

    public void setSwitching14(Boolean switching14) {
        this.switching14 = switching14;
    }

    /**
     * The analog getters return Integer, which is null until the matching setter is called.
     */
    public Integer getAnalog0() {
        return analog0;
    }

    public void setAnalog0(Integer analog0) {
        this.analog0 = analog0;
    }

    public Integer getAnalog1() {
        return analog1;
    }

    public void setAnalog1(Integer analog1) {
        this.analog1 = analog1;
    }

    public Integer getAnalog2() {
        return analog2;
    }

    public void setAnalog2(Integer analog2) {
        this.analog2 = analog2;
    }

    public Integer getAnalog3() {
        return analog3;
    }

    public void setAnalog3(Integer analog3) {
        this.analog3 = analog3;
    }

    /**
     * Returns the JSON text exactly as stored. Nothing in this class parses or checks it.
     */
    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    /**
     * The accessor names keep the field's lowercase first letter, so JavaBeans introspection
     * derives the property name aMap_latitude, which matches the field.
     */
    public Double getaMap_latitude() {
        return aMap_latitude;
    }

    /**
     * The setter follows the same lowercase pattern, so introspection pairs it with
     * getaMap_latitude as a single read-write property.
     */
    public void setaMap_latitude(Double aMap_latitude) {
        this.aMap_latitude = aMap_latitude;
    }

    public Double getaMap_longitude() {
        return aMap_longitude;
    }

    public void setaMap_longitude(Double aMap_longitude) {
        this.aMap_longitude = aMap_longitude;
    }

    public Double getbMap_latitude() {
        return bMap_latitude;
    }

    public void setbMap_latitude(Double bMap_latitude) {
        this.bMap_latitude = bMap_latitude;
    }

    /**
     * The bMap accessors follow the same naming as the aMap pair above, giving property names
     * bMap_latitude and bMap_longitude.
     */
    public Double getbMap_longitude() {
        return bMap_longitude;
    }

    public void setbMap_longitude(Double bMap_longitude) {
        this.bMap_longitude = bMap_longitude;
    }
}
