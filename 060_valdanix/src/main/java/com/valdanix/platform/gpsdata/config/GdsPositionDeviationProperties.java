/*
 * Binds the five settings under the "gps.config.position.deviation" prefix through Spring Boot
 * configuration properties. Each field stays null when its key is absent. GpsDataConfig.gpsConfig
 * copies these values into a GpsConfig bean and puts a fixed default in place of every null.
 */
package com.valdanix.platform.gpsdata.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "gps.config.position.deviation")
public class GdsPositionDeviationProperties {

    /**
     * Boxed types are used so that an unset key shows up as null, and gpsConfig tests for exactly
     * that null before choosing a default.
     */
    private Integer continuousValidCnt;
    private Double  vMax;
    private Double  referSpeed;
    private Double  gpsDeviation;
    private Boolean debug;

    public Integer getContinuousValidCnt() {
        return continuousValidCnt;
    }

    public void setContinuousValidCnt(Integer continuousValidCnt) {
        this.continuousValidCnt = continuousValidCnt;
    }

    public Double getvMax() {
        return vMax;
    }

    public void setvMax(Double vMax) {
        this.vMax = vMax;
    }

    public Double getReferSpeed() {
        return referSpeed;
    }

    public void setReferSpeed(Double referSpeed) {
        this.referSpeed = referSpeed;
    }

    public Double getGpsDeviation() {
        return gpsDeviation;
    }

    public void setGpsDeviation(Double gpsDeviation) {
        this.gpsDeviation = gpsDeviation;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }
}
