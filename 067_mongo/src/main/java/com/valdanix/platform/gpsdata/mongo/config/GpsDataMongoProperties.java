/*
 * Holds settings bound by Spring Boot from properties under the gps.data.mongo prefix, with a
 * getter and setter for each so the binder can fill them in.
 */
package com.valdanix.platform.gpsdata.mongo.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = GpsDataMongoProperties.PREFIX)
public class GpsDataMongoProperties {
    public static final String PREFIX = "gps.data.mongo";
	private int collectionSearchDepth = 3;
	private String yearMonthStart = "201901";
	/**
	 * Unlike enableSharding, which defaults to false, this boxed flag has no default, so it stays
	 * null unless the property is set.
	 */
	private Boolean enableIndex;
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

	public Boolean getEnableIndex() {
		return enableIndex;
	}

	public void setEnableIndex(Boolean enableIndex) {
		this.enableIndex = enableIndex;
	}

	public Boolean getEnableSharding() {
		return enableSharding;
	}

	public void setEnableSharding(Boolean enableSharding) {
		this.enableSharding = enableSharding;
	}

}
