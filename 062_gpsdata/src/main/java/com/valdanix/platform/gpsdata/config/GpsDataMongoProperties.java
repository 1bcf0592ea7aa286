/*
 * Holds the settings bound under gps.data.mongo, with defaults of 3 for collection search depth,
 * 201901 as the start month and sharding off. The gps.data.mongo.enabled switch is not a field
 * here, because MongoConfig reads it directly in its condition expression.
 */
package com.valdanix.platform.gpsdata.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 *   gps mongodb的配置 属性
 */
@ConfigurationProperties(prefix = "gps.data.mongo")
public class GpsDataMongoProperties {

    /**
     * 遍历能搜索到的集合深度
     */
    private int collectionSearchDepth = 3;

    /**
     * 抽取开始时间 格式:yyyyMM
     */
    private String yearMonthStart = "201901";

    /**
     * Boxed, so setEnableSharding(null) stores null.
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
