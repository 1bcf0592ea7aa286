/*
 * Presents one position record through readable property names by wrapping a FullMiniDto. Every
 * accessor here reads or writes the wrapped object, so FullDto keeps no copy of these values. The
 * same FullMiniDto is also handed to the BasePositionDto parent, so both layers work on one shared
 * record and a change made through either is seen by the other. The IVehicleData overrides let
 * callers use the record through that interface.
 */
package com.valdanix.platform.gpsdata.dto;

import java.beans.Transient;

/**
 * 前端最终展示模型，相比简洁模型加入车辆基本信息和更多的数据字段解析
 *
 */
public class FullDto extends BasePositionDto implements IVehicleData {

    /**
     * Shared backing object, set once in the constructor; no setter for it exists here.
     */
    private FullMiniDto gpsMiniFullData;
    
    public FullDto() {
        // Starts from an empty FullMiniDto so the accessors can be called on a fresh instance.
        this(new FullMiniDto());
    }
    
    /**
     * Keeps the given object without copying it; the accessors dereference it with no null check.
     */
    public FullDto(FullMiniDto gpsMiniFullData) {
        // The parent receives the same instance, so both layers read and write one record.
        super(gpsMiniFullData);
        this.gpsMiniFullData = gpsMiniFullData;
    }

    public String getId() {
        return gpsMiniFullData.getId();
    }
    
    public void setId(String id) {
        gpsMiniFullData.setId(id);
    }
    
    @Override
    public String getGuid() {
        // Each get/set pair maps one readable property to one short-named field of the wrapped
        // object, e.g. guid to a and altitude to g; a getter and its setter must use the same
        // field, or written values would be read back from a different one.
        return gpsMiniFullData.getA();
    }

    @Override
    public void setGuid(String guid) {
        gpsMiniFullData.setA(guid);
    }

    @Override
    public Double getGpsDirection() {
        return gpsMiniFullData.getE();
    }

    @Override
    public void setGpsDirection(Double gpsDirection) {
        gpsMiniFullData.setE(gpsDirection);
    }

    @Override
    public Double getAltitude() {
        return gpsMiniFullData.getG();
    }

    @Override
    public void setAltitude(Double altitude) {
        gpsMiniFullData.setG(altitude);
    }

    public Long getOccurTime() {
        return gpsMiniFullData.getH();
    }

    public void setOccurTime(Long occurTime) {
        gpsMiniFullData.setH(occurTime);
    }

    public Long getCreateTime() {
        return gpsMiniFullData.getI();
    }

    public void setCreateTime(Long createTime) {
        gpsMiniFullData.setI(createTime);
    }

    @Override
    public Integer getGpsCount() {
        return gpsMiniFullData.getJ();
    }

    @Override
    public void setGpsCount(Integer gpsCount) {
        gpsMiniFullData.setJ(gpsCount);
    }

    @Override
    public Integer getAnalog0() {
        return gpsMiniFullData.getM();
    }

    @Override
    public void setAnalog0(Integer analog0) {
        gpsMiniFullData.setM(analog0);
    }

    @Override
    public Integer getAnalog1() {
        return gpsMiniFullData.getN();
    }

    @Override
    public void setAnalog1(Integer analog1) {
        gpsMiniFullData.setN(analog1);
    }

    @Override
    public Integer getAnalog2() {
        return gpsMiniFullData.getO();
    }

    @Override
    public void setAnalog2(Integer analog2) {
        gpsMiniFullData.setO(analog2);
    }

    @Override
    public Integer getAnalog3() {
        return gpsMiniFullData.getP();
    }

    @Override
    public void setAnalog3(Integer analog3) {
        gpsMiniFullData.setP(analog3);
    }

    public String getLngLatDoneJson() {
        return gpsMiniFullData.getS();
    }

    public void setLngLatDoneJson(String lngLatDoneJson) {
        gpsMiniFullData.setS(lngLatDoneJson);
    }

    @Override
    public String getExtendJson() {
        return gpsMiniFullData.getX();
    }

    @Override
    public void setExtendJson(String extendJson) {
        gpsMiniFullData.setX(extendJson);
    }

    @Override
    public String getLastModifiedBy() {
        return gpsMiniFullData.getT();
    }

    @Override
    public void setLastModifiedBy(String lastModifiedBy) {
        gpsMiniFullData.setT(lastModifiedBy);
    }

    /**
     * Marked with java.beans.Transient so bean introspection treats the raw wrapped object as
     * transient, leaving the readable accessors as the exposed properties.
     */
    @Transient
    public FullMiniDto getGpsMiniFullData() {
        return gpsMiniFullData;
    }

    @Override
    public String toString() {
        // Prints only the wrapped object, so the output depends on FullMiniDto's own toString.
        return "FullDto{" +
            "gpsMiniFullData=" + gpsMiniFullData +
            '}';
    }
}
