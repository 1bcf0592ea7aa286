/*
 * Presents a compact GpsMiniData record under readable names. Time, position, mileage and speed
 * accessors each delegate to one single-letter property of the wrapped object. The validity,
 * GPS-validity, ignition and fifteen switch flags share one integer and are read and written as
 * single bits through getStatus(Integer) and setStatus. The wrapper keeps no state besides the
 * reference, so every change lands in the wrapped object and is visible to anyone else holding it.
 */
package com.valdanix.platform.gpsdata.api.dto;

import java.io.Serializable;

public class  GpsData implements Serializable {
    /**
     * Must be non-null, since every accessor dereferences it without a check.
     */
    private GpsMiniData gpsMiniData;

    public GpsData(GpsMiniData gpsMiniData) {
        this.gpsMiniData = gpsMiniData;
    }
    

    public Long getGpsTime() {
        return this.gpsMiniData.getB();
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsMiniData.setB(gpsTime);
    }

    public Double getLatitude() {
        return this.gpsMiniData.getC();
    }

    public void setLatitude(Double latitude) {
        this.gpsMiniData.setC(latitude);
    }

    public Double getLongitude() {
        return this.gpsMiniData.getD();
    }

    public void setLongitude(Double longitude) {
        this.gpsMiniData.setD(longitude);
    }

    /**
     * Flag offsets match IStatusBitIndex: ignition is bit 2, GPS validity bit 1 and validity bit
     * 0.
     */
    public Boolean getIgnitionStatus() {
        return this.getStatus(2);
    }

    public void setIgnitionStatus(Boolean ignitionStatus) {
        this.setStatus(2, ignitionStatus);
    }

    public Boolean getGpsValid() {
        return this.getStatus(1);
    }

    public void setGpsValid(Boolean gpsValid) {
        this.setStatus(1, gpsValid);
    }

    public Double getGpsMileage() {
        return this.gpsMiniData.getL();
    }

    public void setGpsMileage(Double gpsMileage) {
        this.gpsMiniData.setL(gpsMileage);
    }

    public Double getGpsSpeed() {
        return this.gpsMiniData.getF();
    }

    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsMiniData.setF(gpsSpeed);
    }

    /**
     * Switches 0 to 14 use consecutive bits 8 to 22, so switch n lives at bit n + 8; for example,
     * switching5 is bit 13.
     */
    public Boolean getSwitching0() {
        return this.getStatus(8);
    }

    public void setSwitching0(Boolean switching0) {
        this.setStatus(8, switching0);
    }

    public Boolean getSwitching1() {
        return this.getStatus(9);
    }

    public void setSwitching1(Boolean switching1) {
        this.setStatus(9, switching1);
    }

    public Boolean getSwitching2() {
        return this.getStatus(10);
    }

    public void setSwitching2(Boolean switching2) {
        this.setStatus(10, switching2);
    }

    public Boolean getSwitching3() {
        return this.getStatus(11);
    }

    public void setSwitching3(Boolean switching3) {
        this.setStatus(11, switching3);
    }

    public Boolean getSwitching4() {
        return this.getStatus(12);
    }

    public void setSwitching4(Boolean switching4) {
        this.setStatus(12, switching4);
    }

    public Boolean getSwitching5() {
        return this.getStatus(13);
    }

    public void setSwitching5(Boolean switching5) {
        this.setStatus(13, switching5);
    }

    public Boolean getSwitching6() {
        return this.getStatus(14);
    }

    public void setSwitching6(Boolean switching6) {
        this.setStatus(14, switching6);
    }

    public Boolean getSwitching7() {
        return this.getStatus(15);
    }

    public void setSwitching7(Boolean switching7) {
        this.setStatus(15, switching7);
    }

    public Boolean getSwitching8() {
        return this.getStatus(16);
    }

    public void setSwitching8(Boolean switching8) {
        this.setStatus(16, switching8);
    }

    public Boolean getSwitching9() {
        return this.getStatus(17);
    }

    public void setSwitching9(Boolean switching9) {
        this.setStatus(17, switching9);
    }

    public Boolean getSwitching10() {
        return this.getStatus(18);
    }

    public void setSwitching10(Boolean switching10) {
        this.setStatus(18, switching10);
    }

    public Boolean getSwitching11() {
        return this.getStatus(19);
    }

    public void setSwitching11(Boolean switching11) {
        this.setStatus(19, switching11);
    }

    public Boolean getSwitching12() {
        return this.getStatus(20);
    }

    public void setSwitching12(Boolean switching12) {
        this.setStatus(20, switching12);
    }

    public Boolean getSwitching13() {
        return this.getStatus(21);
    }

    public void setSwitching13(Boolean switching13) {
        this.setStatus(21, switching13);
    }

    public Boolean getSwitching14() {
        return this.getStatus(22);
    }

    public void setSwitching14(Boolean switching14) {
        this.setStatus(22, switching14);
    }

    public Boolean getValid() {
        return this.getStatus(0);
    }

    public void setValid(Boolean valid) {
        this.setStatus(0, valid);
    }


    /**
     * Returns the raw packed integer, possibly null; the overload taking an offset reads one bit
     * and treats null as 0.
     */
    public Integer getStatus() {
        return this.gpsMiniData.getQ();
    }

    /**
     * A null status counts as 0, so every flag reads false before any flag has been set.
     */
    protected Boolean getStatus(Integer offset) {
        Integer status = this.gpsMiniData.getQ();
        if (status == null) {
            status = 0;
        }

        // Shift binds tighter than &, so this is status & (1 << offset). With status 4 and offset
        // 2, 4 & 4 = 4 > 0 gives true; with offset 1, 4 & 2 = 0 gives false.
        status = status & 1 << offset;
        return status > 0;
    }

    /**
     * Sets or clears one bit and leaves the others as they were. The value must be non-null,
     * because if (value) unboxes it.
     */
    protected void setStatus(Integer offset, Boolean value) {
        Integer status = this.gpsMiniData.getQ();
        if (status == null) {
            status = 0;
        }

        if (value) {
            // For example, a null status with offset 8 and true gives 0 | 256 = 256.
            status = status | 1 << offset;
        } else {
            // For example, status 260 with offset 8 and false gives 260 & ~256 = 4, so only the
            // ignition bit stays set.
            status = status & ~(1 << offset);
        }

        // The write-back is required because status is a local copy; without setQ the change would
        // be lost.
        this.gpsMiniData.setQ(status);
    }
}
