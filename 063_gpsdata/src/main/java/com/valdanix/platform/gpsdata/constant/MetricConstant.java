/*
 * Holds the metric name, the tag name and the value-field names that the model classes use in
 * their mapping annotations, so the full-data model and the mileage model point at the same metric
 * and columns.
 */
package com.valdanix.platform.gpsdata.constant;

public interface MetricConstant {
	
	// metric
	String metric = "gpsdata_full_data";
	
	// tagName
	String tag_guid = "guid";
	
	// fieldName
	String field_gpsTime = "gpsTime";
	/**
	 * The flag names here, such as valid, gpsValid and switching0, are the same strings that
	 * ValidEnum holds as its values.
	 */
	String field_latitude = "latitude";
	String field_longitude = "longitude";
	String field_ignitionStatus = "ignitionStatus";
	String field_gpsValid = "gpsValid";
	String field_gpsMileage = "gpsMileage";
	String field_fireStatus = "fireStatus";
	String field_gpsAlarm = "gpsAlarm";
	String field_switching0 = "switching0";
	String field_switching1 = "switching1";
	String field_switching2 = "switching2";
	String field_switching3 = "switching3";
	String field_switching4 = "switching4";
	String field_switching5 = "switching5";
	String field_switching6 = "switching6";
	String field_switching7 = "switching7";
	String field_valid = "valid";
	String field_gpsDirection = "gpsDirection";
	String field_gpsSpeed = "gpsSpeed";
	String field_altitude = "altitude";
	String field_occurTime = "occurTime";
	String field_createTime = "createTime";
	String field_gpsCount = "gpsCount";
	String field_oilLevel = "oilLevel";
	String field_analog0 = "analog0";
	String field_analog1 = "analog1";
	String field_analog2 = "analog2";
	String field_analog3 = "analog3";
	
	// 经纬度
	String field_aMap_latitude = "aMap_latitude";
	/**
	 * GpsFullDataModel fills the aMap fields from the coordinate under the GAODE map key and the
	 * bMap fields from the one under the BAIDU key.
	 */
	String field_aMap_longitude = "aMap_longitude";
	String field_bMap_latitude = "bMap_latitude";
	String field_bMap_longitude = "bMap_longitude";
	
	
}
