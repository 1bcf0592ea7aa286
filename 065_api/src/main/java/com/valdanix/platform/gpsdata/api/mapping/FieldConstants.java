/*
 * Defines the short BSON keys used in stored GPS documents, one constant per logical field, so
 * each document carries one-letter names. Queries and mappings must use these constants to match
 * the stored data.
 */
package com.valdanix.platform.gpsdata.api.mapping;

/**
 * @Description: BSON字段与字段名的对应
 *
 */
public interface FieldConstants {

    //公共字段

    String ID = "_id";

    //车辆guid
    String GUID = "a";

    String GPSTIME = "b";

    String LATITUDE = "c"; //纬度

    String LONGITUDE = "d";

    String GPSDIRECTION = "e";

    String GPSSPEED = "f";

    String ALTITUDE = "g";

    String OCCURTIME = "h";

    String CREATE_TIME = "i";

    String GPSCOUNT = "j";

    String GPSMILEAGE = "l";

    String ANALOG0 = "m";

    String ANALOG1 = "n";

    String ANALOG2 = "o";

    String ANALOG3 = "p";

    String STATUS = "q";

    String LNGLATDONEJSON = "s";

    String LOCATION = "u";
}
