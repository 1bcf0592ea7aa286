/*
 * Names the TSDB metric and the tag and value keys that the model classes reference through their
 * mapping annotations. Renaming a key changes which data is written to and read from the store.
 */
package com.valdanix.platform.gpsdata.tsdb.constant;

public interface MetricConstant {


    /**
     * GpsFullDataModel and GpsMileageModel both map to this one metric name, so they address the
     * same series.
     */
    String metric = "gpsdata_full_data";

    String field_version = "version";
    String field_occurTime = "occurTime";
    String field_createTime = "createTime";

    /**
     * guid is the only key here with a tag_ prefix. The full-data model also maps lastModifiedBy
     * and extendJson as tags.
     */
    String tag_guid = "guid";

    String field_gpsTime = "gpsTime";
    // 字段类型要用java的boolean
    String field_valid = "valid";
    // 字段类型要用java的boolean
    String field_gpsValid = "gpsValid";

    String field_longitude = "longitude";

    String field_latitude = "latitude";

    String field_gpsCount = "gpsCount";

    String field_gpsDirection = "gpsDirection";

    String field_gpsSpeed = "gpsSpeed";
    String field_altitude = "altitude";

    String field_gpsMileage = "gpsMileage";

    // 字段类型要用java的boolean
    String field_ignitionStatus = "ignitionStatus";

    // 字段类型要用java的boolean
    String field_switching0 = "switching0";

    // 字段类型要用java的boolean
    String field_switching1 = "switching1";

    // 字段类型要用java的boolean
    String field_switching2 = "switching2";

    // 字段类型要用java的boolean
    String field_switching3 = "switching3";

    // 字段类型要用java的boolean
    String field_switching4 = "switching4";

    // 字段类型要用java的boolean
    String field_switching5 = "switching5";

    // 字段类型要用java的boolean
    String field_switching6 = "switching6";

    // 字段类型要用java的boolean
    String field_switching7 = "switching7";

    // 字段类型要用java的boolean
    String field_switching8 = "switching8";

    // 字段类型要用java的boolean
    String field_switching9 = "switching9";

    // 字段类型要用java的boolean
    String field_switching10 = "switching10";

    // 字段类型要用java的boolean
    String field_switching11 = "switching11";

    // 字段类型要用java的boolean
    String field_switching12 = "switching12";

    // 字段类型要用java的boolean
    String field_switching13 = "switching13";

    // 字段类型要用java的boolean
    String field_switching14 = "switching14";

    /**
     * The analog keys back Integer fields in the full-data model, while coordinates, speed and
     * direction use Double.
     */
    String field_analog0 = "analog0";
    String field_analog1 = "analog1";
    String field_analog2 = "analog2";
    String field_analog3 = "analog3";
    String field_extend_json = "extendJson";
    String field_last_modified_by = "lastModifiedBy";

    /* 高德经纬度 */
    String field_aMap_latitude = "aMap_latitude";
    String field_aMap_longitude = "aMap_longitude";
    /* 百度经纬度 */
    String field_bMap_latitude = "bMap_latitude";
    String field_bMap_longitude = "bMap_longitude";
}
