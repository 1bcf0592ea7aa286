/*
 * Holds settings bound from configuration keys under the "gps.data.mongo" prefix; each field's
 * initializer is the value used when its key is not set.
 */
package com.valdanix.platform.gpsdata.mongo.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p>Title: GpsDataMongoProperties</p>
 * <p>Description: gpsdata-mongo配置属性</p>
 */
@ConfigurationProperties(prefix = "gps.data.mongo")
public class GpsDataMongoProperties {

    private int collectionSearchDepth = 3;

    /**
     * Kept as a plain String, so its format is not checked when it is bound and any parsing is
     * left to the code that reads it.
     */
    private String yearMonthStart = "201901";

    /**
     * Boxed Boolean, so a setter call can store null, and a caller that unboxes
     * getEnableSharding() would then throw NullPointerException.
     */
    private Boolean enableSharding = false;

    public int getCollectionSearchDepth() {
        return collectionSearchDepth;
    }

    public void setCollectionSearchDepth(int collectionSearchDepth) {
        this.collectionSearchDepth = collectionSearchDepth;
    }

    public String getYearMonthStart() {
        return yearMonthStart;
    }

    public void setYearMonthStart(String yearMonthStart) {
        this.yearMonthStart = yearMonthStart;
    }

    public Boolean getEnableSharding() {
        return enableSharding;
    }

    public void setEnableSharding(Boolean enableSharding) {
        this.enableSharding = enableSharding;
    }
}
