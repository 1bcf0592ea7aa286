/*
 * Converts GPS records between FullDto and the GpsFullDataModel stored in the time-series
 * database. dto2Model copies the shared fields, then unpacks the coordinate JSON into separate
 * Baidu and Gaode latitude/longitude fields. model2Dto does the reverse: it turns null numbers and
 * flags into 0 or false and packs both map coordinates back into one JSON string. isDataEntire
 * reports whether all six coordinate fields are present. model2Dto cannot show this, because it
 * turns missing values into zeros.
 */
package com.valdanix.platform.gpsdata.tsdb.util;

import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.spherical.MapType;
import com.valdanix.platform.gpsdata.tsdb.model.GpsFullDataModel;
import com.valdanix.platform.gpsdata.util.GpsFullDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 全量信息实体转换为对象
 */
public class TsdbModelUtils {

    /**
     * Fills the given model in place. GpsFullDataUtil sets the shared fields first, then the occur
     * time and the map coordinates are set here.
     */
    public static void dto2Model(GpsFullDataModel model, FullDto gpsFullData) {
        GpsFullDataUtil.fromGpsFullData(model, gpsFullData);
        model.setOccurTime(gpsFullData.getOccurTime());
        Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(gpsFullData.getLngLatDoneJson());
        Coordinate bcoordinate = map.get(MapType.BAIDU.key());
        // If a map type is missing from the JSON, that pair of model fields keeps whatever value
        // it already had.
        if (bcoordinate != null) {
            model.setbMap_latitude(bcoordinate.getLatitude());
            model.setbMap_longitude(bcoordinate.getLongitude());
        }
        Coordinate acoordinate = map.get(MapType.GAODE.key());
        if (acoordinate != null) {
            model.setaMap_latitude(acoordinate.getLatitude());
            model.setaMap_longitude(acoordinate.getLongitude());
        }
    }

    /**
     * Builds a new FullDto. Wrapper values pass through the null-defaulting helpers below, so a
     * null speed becomes 0.0 and a null switch becomes false. The analog, extend JSON and audit
     * fields are copied as they are and may stay null.
     */
    public static FullDto model2Dto(GpsFullDataModel model) {
        FullDto data = new FullDto();
        data.setOccurTime(model.getOccurTime());
        data.setCreateTime(model.getCreateTime());
        data.setGuid(model.getGuid());
        data.setGpsTime(getLong(model.getGpsTime()));
        data.setValid(getBoolean(model.getValid()));
        data.setGpsValid(getBoolean(model.getGpsValid()));
        data.setLongitude(getDouble(model.getLongitude()));
        data.setLatitude(getDouble(model.getLatitude()));
        data.setGpsCount(getInteger(model.getGpsCount()));
        data.setGpsDirection(getDouble(model.getGpsDirection()));
        data.setGpsSpeed(getDouble(model.getGpsSpeed()));
        data.setAltitude(getDouble(model.getAltitude()));
        data.setGpsMileage(getDouble(model.getGpsMileage()));
        data.setIgnitionStatus(getBoolean(model.getIgnitionStatus()));
        data.setSwitching0(getBoolean(model.getSwitching0()));
        data.setSwitching1(getBoolean(model.getSwitching1()));
        data.setSwitching2(getBoolean(model.getSwitching2()));
        data.setSwitching3(getBoolean(model.getSwitching3()));
        data.setSwitching4(getBoolean(model.getSwitching4()));
        data.setSwitching5(getBoolean(model.getSwitching5()));
        data.setSwitching6(getBoolean(model.getSwitching6()));
        data.setSwitching7(getBoolean(model.getSwitching7()));
        data.setSwitching8(getBoolean(model.getSwitching8()));
        data.setSwitching9(getBoolean(model.getSwitching9()));
        data.setSwitching10(getBoolean(model.getSwitching10()));
        data.setSwitching11(getBoolean(model.getSwitching11()));
        data.setSwitching12(getBoolean(model.getSwitching12()));
        data.setSwitching13(getBoolean(model.getSwitching13()));
        data.setSwitching14(getBoolean(model.getSwitching14()));
        data.setAnalog0(model.getAnalog0());
        data.setAnalog1(model.getAnalog1());
        data.setAnalog2(model.getAnalog2());
        data.setAnalog3(model.getAnalog3());
        data.setExtendJson(model.getExtendJson());
        data.setLastModifiedBy(model.getLastModifiedBy());
        // Both map entries are always written, even when the model lacked them. For example, a
        // null Gaode longitude and latitude produce a (0.0, 0.0) Gaode coordinate in the JSON, so
        // a round trip cannot tell a missing value from zero.
        Map<String, Coordinate> coordinateMap = new HashMap<String, Coordinate>(2);
        Coordinate bcoordinate = new Coordinate(getDouble(model.getbMap_longitude()), getDouble(model.getbMap_latitude()));
        Coordinate acoordinate = new Coordinate(getDouble(model.getaMap_longitude()), getDouble(model.getaMap_latitude()));
        coordinateMap.put(MapType.BAIDU.key(), bcoordinate);
        coordinateMap.put(MapType.GAODE.key(), acoordinate);
        data.setLngLatDoneJson(CoordinateType.getJsonString(coordinateMap));
        return data;
    }

    /** 空值与空的Boolean转换为false*/
    private static boolean getBoolean(Boolean b) {
        return (b == null) ? false : b;
    }

    /**
     * Null becomes 0. A non-null value is narrowed with intValue, so 3.7 becomes 3.
     */
    private static int getInteger(Number n) {
        return (n == null) ? 0 : n.intValue();
    }

    private static long getLong(Number n) {
        return (n == null) ? 0 : n.longValue();
    }

    private static double getDouble(Number n) {
        return (n == null) ? 0 : n.doubleValue();
    }

    /**判断model中的经纬度是否为空*/
    public static boolean isDataEntire(GpsFullDataModel model) {
        // Checks the plain, aMap and bMap longitude/latitude pairs. A single null makes the record
        // incomplete; flags and the other fields play no part.
        if (model.getLongitude() == null ||
                model.getLatitude() == null ||
                model.getaMap_longitude() == null ||
                model.getaMap_latitude() == null ||
                model.getbMap_longitude() == null ||
                model.getbMap_latitude() == null) {
            return false;
        }
        return true;
    }
}
