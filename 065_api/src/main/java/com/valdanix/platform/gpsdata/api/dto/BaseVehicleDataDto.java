/*
 * Field-per-value implementation of IVehicleData. Times, the two validity flags, position, count,
 * direction, speed, altitude, mileage, ignition, fifteen switch inputs and four analog inputs each
 * sit in their own boxed field, with a direct getter and setter. GpsData packs its flags into one
 * status integer; here each flag is independent, so setting one never touches another. The class
 * does not define getGuid or setGuid, which IVehicleData declares, so every concrete subclass must
 * supply them. Four extra coordinate fields sit outside the interface.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * Being abstract, it is only instantiated through subclasses, which inherit all the storage below.
 */
public abstract class BaseVehicleDataDto  implements IVehicleData{
    /**
     * Every field is a boxed wrapper, so null marks a value never set; nothing here defaults,
     * converts or range-checks a value.
     */
    private Long occurTime;
    private Long gpsTime;
    /**
     * valid and gpsValid are two separate flags; in GpsData the same pair maps to status bits 0
     * and 1.
     */
    private Boolean valid;
    private Boolean gpsValid;
    private Double longitude;
    private Double latitude;
    private Integer gpsCount;
    private Double gpsDirection;
    private Double gpsSpeed;
    private Double altitude;
    private Double gpsMileage;
    private Boolean ignitionStatus;
    /**
     * switching0 to switching14 match GpsData status bits 8 to 22, but here each is a standalone
     * Boolean with three states: true, false or null.
     */
    private Boolean switching0;
    private Boolean switching1;
    private Boolean switching2;
    private Boolean switching3;
    private Boolean switching4;
    private Boolean switching5;
    private Boolean switching6;
    private Boolean switching7;
    private Boolean switching8;
    private Boolean switching9;
    private Boolean switching10;
    private Boolean switching11;
    private Boolean switching12;
    private Boolean switching13;
    private Boolean switching14;
    /**
     * Analog inputs are plain Integers here; GpsFullData keeps the same four values in its backing
     * object instead.
     */
    private Integer analog0;
    private Integer analog1;
    private Integer analog2;
    private Integer analog3;
    /**
     * These four coordinates are not part of IVehicleData, so code holding only an IVehicleData
     * reference cannot reach them, and GpsFullData has no counterpart.
     */
    private Double   aMap_longitude;
    private Double   aMap_latitude;
    private Double   bMap_longitude;
    private Double   bMap_latitude;



    /**
     * Each accessor below only reads or writes its own field, so an out-of-range latitude or
     * longitude passes through unchanged.
     */
    @Override
    public Long getOccurTime() {
        return occurTime;
    }

    @Override
    public void setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
    }

    @Override
    public Long getGpsTime() {
        return gpsTime;
    }

    @Override
    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    @Override
    public Boolean getValid() {
        return valid;
    }

    /**
     * Returns the same field as getValid, so both always agree; the result can be null because the
     * type is Boolean, not boolean.
     */
    public Boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    @Override
    public Boolean getGpsValid() {
        return gpsValid;
    }

    @Override
    public void setGpsValid(Boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }


    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }


    @Override
    public Integer getGpsCount() {
        return gpsCount;
    }

    @Override
    public void setGpsCount(Integer gpsCount) {
        this.gpsCount = gpsCount;
    }

    @Override
    public Double getGpsDirection() {
        return gpsDirection;
    }

    @Override
    public void setGpsDirection(Double gpsDirection) {
        this.gpsDirection = gpsDirection;
    }

    @Override
    public Double getGpsSpeed() {
        return gpsSpeed;
    }

    @Override
    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    @Override
    public Double getAltitude() {
        return altitude;
    }

    @Override
    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    @Override
    public Double getGpsMileage() {
        return gpsMileage;
    }

    @Override
    public void setGpsMileage(Double gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    @Override
    public Boolean getIgnitionStatus() {
        return ignitionStatus;
    }

    /**
     * Same field as getIgnitionStatus; it returns null until the setter runs.
     */
    public Boolean isIgnitionStatus(){
        return  ignitionStatus;
    }
    @Override
    public void setIgnitionStatus(Boolean ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    @Override
    public Boolean getSwitching0() {
        return switching0;
    }

    @Override
    public void setSwitching0(Boolean switching0) {
        this.switching0 = switching0;
    }

    @Override
    public Boolean getSwitching1() {
        return switching1;
    }

    @Override
    public void setSwitching1(Boolean switching1) {
        this.switching1 = switching1;
    }

    @Override
    public Boolean getSwitching2() {
        return switching2;
    }

    @Override
    public void setSwitching2(Boolean switching2) {
        this.switching2 = switching2;
    }

    @Override
    public Boolean getSwitching3() {
        return switching3;
    }

    @Override
    public void setSwitching3(Boolean switching3) {
        this.switching3 = switching3;
    }

    @Override
    public Boolean getSwitching4() {
        return switching4;
    }

    @Override
    public void setSwitching4(Boolean switching4) {
        this.switching4 = switching4;
    }

    @Override
    public Boolean getSwitching5() {
        return switching5;
    }

    @Override
    public void setSwitching5(Boolean switching5) {
        this.switching5 = switching5;
    }

    @Override
    public Boolean getSwitching6() {
        return switching6;
    }

    @Override
    public void setSwitching6(Boolean switching6) {
        this.switching6 = switching6;
    }

    @Override
    public Boolean getSwitching7() {
        return switching7;
    }

    @Override
    public void setSwitching7(Boolean switching7) {
        this.switching7 = switching7;
    }

    @Override
    public Boolean getSwitching8() {
        return switching8;
    }

    @Override
    public void setSwitching8(Boolean switching8) {
        this.switching8 = switching8;
    }

    @Override
    public Boolean getSwitching9() {
        return switching9;
    }

    @Override
    public void setSwitching9(Boolean switching9) {
        this.switching9 = switching9;
    }

    @Override
    public Boolean getSwitching10() {
        return switching10;
    }

    @Override
    public void setSwitching10(Boolean switching10) {
        this.switching10 = switching10;
    }

    @Override
    public Boolean getSwitching11() {
        return switching11;
    }

    @Override
    public void setSwitching11(Boolean switching11) {
        this.switching11 = switching11;
    }

    @Override
    public Boolean getSwitching12() {
        return switching12;
    }

    @Override
    public void setSwitching12(Boolean switching12) {
        this.switching12 = switching12;
    }

    @Override
    public Boolean getSwitching13() {
        return switching13;
    }

    @Override
    public void setSwitching13(Boolean switching13) {
        this.switching13 = switching13;
    }

    @Override
    public Boolean getSwitching14() {
        return switching14;
    }

    @Override
    public void setSwitching14(Boolean switching14) {
        this.switching14 = switching14;
    }

    @Override
    public Integer getAnalog0() {
        return analog0;
    }


    @Override
    public void setAnalog0(Integer analog0) {
        this.analog0 = analog0;
    }

    @Override
    public Integer getAnalog1() {
        return analog1;
    }

    @Override
    public void setAnalog1(Integer analog1) {
        this.analog1 = analog1;
    }

    @Override
    public Integer getAnalog2() {
        return analog2;
    }

    @Override
    public void setAnalog2(Integer analog2) {
        this.analog2 = analog2;
    }

    @Override
    public Integer getAnalog3() {
        return analog3;
    }

    @Override
    public void setAnalog3(Integer analog3) {
        this.analog3 = analog3;
    }

    /**
     * These names keep the field's lowercase first letter after get and set, so java.beans
     * introspection derives the property name aMap_longitude, which is exactly the field name.
     * Renaming to getAMap_longitude would yield the property AMap_longitude instead.
     */
    public Double getaMap_longitude() {
        return aMap_longitude;
    }

    public void setaMap_longitude(Double aMap_longitude) {
        this.aMap_longitude = aMap_longitude;
    }

    public Double getaMap_latitude() {
        return aMap_latitude;
    }

    public void setaMap_latitude(Double aMap_latitude) {
        this.aMap_latitude = aMap_latitude;
    }

    public Double getbMap_longitude() {
        return bMap_longitude;
    }

    public void setbMap_longitude(Double bMap_longitude) {
        this.bMap_longitude = bMap_longitude;
    }

    public Double getbMap_latitude() {
        return bMap_latitude;
    }

    public void setbMap_latitude(Double bMap_latitude) {
        this.bMap_latitude = bMap_latitude;
    }
}
