/*
 * Extends the packed GpsData view with the remaining IVehicleData values, plus an id, a create
 * time and a JSON string, all stored in one GpsMiniFullData. The same object is passed to the
 * parent constructor and kept here, so the parent's accessors and these ones read and write a
 * single backing object and stay in step. The no-arg constructor supplies a fresh, empty backing
 * object.
 */
package com.valdanix.platform.gpsdata.api.dto;

import java.beans.Transient;

public class GpsFullData extends GpsData implements IVehicleData {
    /**
     * Same object the parent holds as a GpsMiniData; it is kept here under its full type to reach
     * the extra properties.
     */
    private GpsMiniFullData gpsMiniFullData;

    public GpsFullData() {
        this(new GpsMiniFullData());
    }

    public GpsFullData(GpsMiniFullData gpsMiniFullData) {
        super(gpsMiniFullData);
        this.gpsMiniFullData = gpsMiniFullData;
    }

    /**
     * Id and guid are separate values: getId uses the backing object's id property, while getGuid
     * delegates to a different one.
     */
    public String getId() {
        return this.gpsMiniFullData.getId();
    }

    public void setId(String id) {
        this.gpsMiniFullData.setId(id);
    }

    public String getGuid() {
        return this.gpsMiniFullData.getA();
    }

    public void setGuid(String guid) {
        this.gpsMiniFullData.setA(guid);
    }

    public Double getGpsDirection() {
        return this.gpsMiniFullData.getE();
    }

    public void setGpsDirection(Double gpsDirection) {
        this.gpsMiniFullData.setE(gpsDirection);
    }

    public Double getAltitude() {
        return this.gpsMiniFullData.getG();
    }

    public void setAltitude(Double altitude) {
        this.gpsMiniFullData.setG(altitude);
    }

    public Long getOccurTime() {
        return this.gpsMiniFullData.getH();
    }

    public void setOccurTime(Long occurTime) {
        this.gpsMiniFullData.setH(occurTime);
    }

    /**
     * Create time and the JSON string below are extras that IVehicleData does not declare.
     */
    public Long getCreateTime() {
        return this.gpsMiniFullData.getI();
    }

    public void setCreateTime(Long createTime) {
        this.gpsMiniFullData.setI(createTime);
    }

    public Integer getGpsCount() {
        return this.gpsMiniFullData.getJ();
    }

    public void setGpsCount(Integer gpsCount) {
        this.gpsMiniFullData.setJ(gpsCount);
    }

    public Integer getAnalog0() {
        return this.gpsMiniFullData.getM();
    }

    public void setAnalog0(Integer analog0) {
        this.gpsMiniFullData.setM( analog0);
    }

    public Integer getAnalog1() {
        return this.gpsMiniFullData.getN();
    }

    public void setAnalog1(Integer analog1) {
        this.gpsMiniFullData.setN(analog1);
    }

    public Integer getAnalog2() {
        return this.gpsMiniFullData.getO();
    }

    public void setAnalog2(Integer analog2) {
        this.gpsMiniFullData.setO(analog2);
    }

    public Integer getAnalog3() {
        return this.gpsMiniFullData.getP();
    }

    public void setAnalog3(Integer analog3) {
        this.gpsMiniFullData.setP(analog3);
    }
    /**
     * Stored and returned as a plain string; nothing here parses or checks the JSON.
     */
    public String getLngLatDoneJson() {
        return this.gpsMiniFullData.getS();
    }


    public void setLngLatDoneJson(String lngLatDoneJson) {
        this.gpsMiniFullData.setS(lngLatDoneJson);
    }


    /**
     * java.beans.Transient flags this property as transient for bean introspection, so encoders
     * that honour the flag skip the backing object.
     */
    @Transient
    public GpsMiniFullData getGpsMiniFullData() {
        return gpsMiniFullData;
    }

    /**
     * The output depends entirely on GpsMiniFullData's own toString.
     */
    @Override
    public String toString() {
        return "GpsFullData{" +
                "gpsMiniFullData=" + gpsMiniFullData +
                '}';
    }
}
