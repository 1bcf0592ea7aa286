/*
 * Pairs each position property name with a one-letter stored field key, except ID, which uses _id.
 */
package com.valdanix.platform.gpsdata.constant;

/**
 * 字段常量类
 */
public interface FieldConstants {
	
	String ID="_id";
	
	/**
	 * group
	 */
	String GUID="a";
	
	/**
	 * gpstime
	 */
	String GPSTIME="b";
	
	/**
	 * latitude
	 */
	String LATITUDE="c";
	
	/**
	 * longitude
	 */
	String LONGITUDE="d";
	
	/**
	 * direction
	 */
	String GPSDIRECTION="e";
	
	/**
	 * speed
	 */
	String GPSSPEED="f";

	/**
	 * alititude
	 */
	String ALTITUDE="g";

	/**
	 * time
	 */
	String OCCURTIME="h";
	
	/**
	 * create_time
	 */
	String CREATE_TIME="i";
	
	/**
	 * gps_count
	 */
	String GPSCOUNT="j";
	
	/**
	 * Mileage key; no constant here uses k, r or t.
	 */
	String GPSMILEAGE="l";
	
	/**
	 * 模拟量0
	 */
	String ANALOG0="m";
	
	/**
	 * 模拟量1
	 */
	String ANALOG1="n";
	
	/**
	 * 模拟量2
	 */
	String ANALOG2="o";
	
	/**
	 * 模拟量3
	 */
	String ANALOG3="p";

	String STATUS="q";

	String LNGLATDONEJSON="s";
	
	String LOCATION="u";
	
}
