/*
 * Presents one GPS record as named bean properties over a single backing GpsMiniFullData object,
 * so every getter and setter reads or writes that object directly and the wrapper keeps no values
 * of its own. Numeric and text properties forward to one accessor each. The boolean flags share
 * one integer status value, read through getStatus and written through setStatus at the bit
 * positions from IGpsData. Because writes go straight to the shared object, two wrappers built
 * over the same object see each other's changes, and every flag setter rewrites the whole status
 * value.
 */
package com.valdanix.platform.gpsdata.api.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * GPS基本信息。
 *
 */
@ApiModel(value = "gps信息")
public class GpsData implements IGpsData, Serializable {
    /**
     * The object every property reads and writes; a constructor sets it and nothing here replaces
     * it.
     */
    private GpsMiniFullData gpsMiniData;

    /**
     * Creates a fresh backing object so the setters have a target to write into.
     */
    public GpsData() {
        this(new GpsMiniFullData());
    }

    /**
     * Keeps the given object itself, so later writes through this wrapper appear in it; passing
     * null makes every accessor throw a NullPointerException on first use.
     */
    public GpsData(GpsMiniFullData gpsMiniData) {
        this.gpsMiniData = gpsMiniData;
    }

    @ApiModelProperty("id")
    public String getId() {
        return gpsMiniData.getId();
    }

    public void setId(String id) {
        gpsMiniData.setId(id);
    }

    @ApiModelProperty("设备编码，全局id")
    public String getGuid() {
        return gpsMiniData.getA();
    }

    public void setGuid(String guid) {
        gpsMiniData.setA(guid);
    }

    @ApiModelProperty("gps方向")
    public double getGpsDirection() {
        return gpsMiniData.getE();
    }

    public void setGpsDirection(double gpsDirection) {
        gpsMiniData.setE(gpsDirection);
    }

    @ApiModelProperty("gps海拔")
    public double getAltitude() {
        return gpsMiniData.getG();
    }

    public void setAltitude(double altitude) {
        gpsMiniData.setG(altitude);
    }

    @ApiModelProperty("发生时间")
    public Long getOccurTime() {
        return gpsMiniData.getH();
    }

    public void setOccurTime(Long occurTime) {
        gpsMiniData.setH(occurTime);
    }

    @ApiModelProperty("gps卫星定位数量")
    public int getGpsCount() {
        return gpsMiniData.getJ();
    }

    public void setGpsCount(int gpsCount) {
        gpsMiniData.setJ(gpsCount);
    }

    @ApiModelProperty("油位")
    public double getOilLevel() {
        return gpsMiniData.getK();
    }

    public void setOilLevel(double oilLevel) {
        gpsMiniData.setK(oilLevel);
    }

    @ApiModelProperty("gps时间")
    public long getGpsTime() {
        return gpsMiniData.getB();
    }

    public void setGpsTime(long gpsTime) {
        gpsMiniData.setB(gpsTime);
    }

    @ApiModelProperty("纬度")
    public double getLatitude() {
        return gpsMiniData.getC();
    }

    public void setLatitude(double latitude) {
        gpsMiniData.setC(latitude);
    }

    @ApiModelProperty("经度")
    public double getLongitude() {
        return gpsMiniData.getD();
    }

    public void setLongitude(double longitude) {
        gpsMiniData.setD(longitude);
    }

    @ApiModelProperty("点火状态")
    public boolean isIgnitionStatus() {
        return getStatus(IGNITION_STATUS_OFFSET);
    }

    public void setIgnitionStatus(boolean ignitionStatus) {
        setStatus(IGNITION_STATUS_OFFSET, ignitionStatus);
    }

    @ApiModelProperty("gps是否有效")
    public boolean isGpsValid() {
        return getStatus(GPS_VALID_OFFSET);
    }

    public void setGpsValid(boolean gpsValid) {
        setStatus(GPS_VALID_OFFSET, gpsValid);
    }

    @ApiModelProperty("里程")
    public double getGpsMileage() {
        return gpsMiniData.getL();
    }

    public void setGpsMileage(double gpsMileage) {
        gpsMiniData.setL(gpsMileage);
    }

    @ApiModelProperty("速度")
    public double getGpsSpeed() {
        return gpsMiniData.getF();
    }

    public void setGpsSpeed(double gpsSpeed) {
        gpsMiniData.setF(gpsSpeed);
    }

    public boolean isFireStatus() {
        return getStatus(FIRE_STATUS_OFFSET);
    }

    public void setFireStatus(boolean fireStatus) {
        setStatus(FIRE_STATUS_OFFSET, fireStatus);
    }

    @ApiModelProperty("gps报警状态")
    public boolean isGpsAlarm() {
        return getStatus(GPS_ALARM_OFFSET);
    }

    public void setGpsAlarm(boolean gpsAlarm) {
        setStatus(GPS_ALARM_OFFSET, gpsAlarm);
    }

    @ApiModelProperty("开关量0")
    public boolean isSwitching0() {
        return getStatus(SWITCHING0_OFFSET);
    }

    public void setSwitching0(boolean switching0) {
        setStatus(SWITCHING0_OFFSET, switching0);
    }

    @ApiModelProperty("开关量1")
    public boolean isSwitching1() {
        return getStatus(SWITCHING1_OFFSET);
    }

    public void setSwitching1(boolean switching1) {
        setStatus(SWITCHING1_OFFSET, switching1);
    }

    @ApiModelProperty("开关量2")
    public boolean isSwitching2() {
        return getStatus(SWITCHING2_OFFSET);
    }

    public void setSwitching2(boolean switching2) {
        setStatus(SWITCHING2_OFFSET, switching2);
    }

    @ApiModelProperty("开关量3")
    public boolean isSwitching3() {
        return getStatus(SWITCHING3_OFFSET);
    }

    public void setSwitching3(boolean switching3) {
        setStatus(SWITCHING3_OFFSET, switching3);
    }

    @ApiModelProperty("开关量4")
    public boolean isSwitching4() {
        return getStatus(SWITCHING4_OFFSET);
    }

    public void setSwitching4(boolean switching4) {
        setStatus(SWITCHING4_OFFSET, switching4);
    }

    @ApiModelProperty("开关量5")
    public boolean isSwitching5() {
        return getStatus(SWITCHING5_OFFSET);
    }

    public void setSwitching5(boolean switching5) {
        setStatus(SWITCHING5_OFFSET, switching5);
    }

    @ApiModelProperty("开关量6")
    public boolean isSwitching6() {
        return getStatus(SWITCHING6_OFFSET);
    }

    public void setSwitching6(boolean switching6) {
        setStatus(SWITCHING6_OFFSET, switching6);
    }

    @ApiModelProperty("开关量7")
    public boolean isSwitching7() {
        return getStatus(SWITCHING7_OFFSET);
    }

    public void setSwitching7(boolean switching7) {
        setStatus(SWITCHING7_OFFSET, switching7);
    }

    @ApiModelProperty("是否有效，经过去飞点计算后是否有效")
    public boolean isValid() {
        return getStatus(VALID_OFFSET);
    }

    public void setValid(boolean valid) {
        setStatus(VALID_OFFSET, valid);
    }

    /**
     * Returns whether the bit at offset is set in the status value, treating a null status as 0 so
     * that every flag then reads false.
     */
    protected boolean getStatus(int offset) {
        Integer status = gpsMiniData.getQ();
        if (status == null) {
            status = 0;
        }
        // Only the low 16 bits count; for example, status 5 (binary 101) with offset 2 gives 5 & 4
        // = 4, so the flag is true, while offset 1 gives 0 and false.
        status = (status & 0xffff) & (1 << offset);
        // Comparing with zero works because the mask keeps the result between 0 and 0x8000, so it
        // is never negative.
        return status > 0;
    }

    /**
     * Rewrites the status value with one bit changed and stores it back; offsets must stay below
     * 16, because both branches cut the value to its low 16 bits, which also drops any higher bits
     * already present.
     */
    protected void setStatus(int offset, boolean value) {
        Integer status = gpsMiniData.getQ();
        if (status == null) {
            status = 0;
        }
        if (value) {
            // Setting ORs in the single bit; for example, status 1 with offset 2 becomes 1 | 4 =
            // 5.
            status = (status & 0xffff) | (1 << offset);
        } else {
            // Clearing XORs the bit against 0xffff to get a 16-bit mask with only that bit off;
            // for offset 2 the mask is 0xfffb, so status 5 becomes 5 & 0xfffb = 1.
            status = (status & 0xffff) & ((1 << offset) ^ 0xffff);
        }
        // Without this write-back the change would be lost, since status holds only a local value.
        gpsMiniData.setQ(status);
    }

}
