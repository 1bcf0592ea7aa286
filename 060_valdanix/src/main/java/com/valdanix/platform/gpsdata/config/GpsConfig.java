/*
 * Plain holder for the position-deviation settings after defaults are applied. As built by
 * GpsDataConfig.gpsConfig, no field is null: when a key is unset the values become vMax 40.0,
 * referSpeed 30.0, gpsDeviation 10.0, continuousValidCnt 4 and debug false.
 */
package com.valdanix.platform.gpsdata.config;

/**
 * gps属性
 */
public class GpsConfig {
    /**
     * The fields mirror GdsPositionDeviationProperties one to one, so adding a setting means
     * changing both classes and gpsConfig.
     */
    private Integer   continuousValidCnt;
    private Double    vMax;
    private Double    referSpeed;
    private Double    gpsDeviation;
    private Boolean   debug;

    public Integer getContinuousValidCnt() { return this.continuousValidCnt; }

    public void setContinuousValidCnt(Integer continuousValidCnt) { this.continuousValidCnt = continuousValidCnt; }

    public Double getvMax() { return this.vMax; }

    public void setvMax(Double vMax) { this.vMax = vMax; }

    public Double getReferSpeed() { return this.referSpeed; }

    public void setReferSpeed(Double referSpeed) { this.referSpeed = referSpeed; }

    public Double getGpsDeviation() { return this.gpsDeviation; }

    public void setGpsDeviation(Double gpsDeviation) { this.gpsDeviation = gpsDeviation; }

    public Boolean getDebug() { return this.debug; }

    public void setDebug(Boolean debug) { this.debug = debug; }
}
