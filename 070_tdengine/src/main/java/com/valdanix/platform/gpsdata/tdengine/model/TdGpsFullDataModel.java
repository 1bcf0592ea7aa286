/*
 * Converts GPS records between the FullDto transfer object and a flat model whose fields mirror
 * the TDengine super-table columns. fromGpsFullData copies each field from a FullDto and adds the
 * "gps_" prefix to the guid. It also unpacks the converted-coordinate JSON into the Baidu ("b")
 * and Gaode ("a") latitude/longitude fields. toGpsFullData reverses this: it strips the prefix and
 * packs the map pairs back into JSON. The guid should be set before getTableName or toGpsFullData
 * is called, since both derive their output from it.
 */
package com.valdanix.platform.gpsdata.tdengine.model;

import com.google.common.collect.Maps;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.spherical.Coordinate;
import com.valdanix.platform.gpsdata.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.spherical.MapType;
import com.valdanix.platform.gpsdata.tdengine.util.TdengineUtils;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

public class TdGpsFullDataModel {

    /**
     * Prefix that separates model guids from device ids; toModelGuid adds it and toDeviceId
     * removes it.
     */
    public static final String guid_prefix = "gps_";
    // SuperTable固定字段
    /**
     * 发生时间
     */
    @Setter
    @Getter
    private Long occurTime;

    /**
     * 入库时间
     */
    @Setter
    @Getter
    private Long createTime;

    /**
     * 设备GUID
     */
    @Setter
    @Getter
    private String guid;

    /**
     * gps采集时间
     */
    @Setter
    @Getter
    private Long gpsTime;

    /**
     * 标记最新的GPS数据
     */
    @Setter
    @Getter
    private boolean valid;

    /**
     * GPS是否有效
     */
    @Setter
    @Getter
    private boolean gpsValid;

    /**
     * 经度
     */
    @Setter
    @Getter
    private Double longitude;

    /**
     * 纬度
     */
    @Setter
    @Getter
    private Double latitude;

    /**
     * 星数
     */
    @Setter
    @Getter
    private Integer gpsCount;

    /**
     * 航向
     */
    @Setter
    @Getter
    private Double gpsDirection;

    /**
     * 速度
     */
    @Setter
    @Getter
    private Double gpsSpeed;

    /**
     * 海拔
     */
    @Setter
    @Getter
    private Double altitude;

    /**
     * 里程
     */
    @Setter
    @Getter
    private Double gpsMileage;

    /**
     * 点火状态
     */
    @Setter
    @Getter
    private boolean ignitionStatus;

    @Setter
    @Getter
    private boolean switching0;

    @Setter
    @Getter
    private boolean switching1;

    @Setter
    @Getter
    private boolean switching2;

    @Setter
    @Getter
    private boolean switching3;

    @Setter
    @Getter
    private boolean switching4;

    @Setter
    @Getter
    private boolean switching5;

    @Setter
    @Getter
    private boolean switching6;

    @Setter
    @Getter
    private boolean switching7;

    @Setter
    @Getter
    private Integer analog0;

    @Setter
    @Getter
    private Integer analog1;

    @Setter
    @Getter
    private Integer analog2;

    @Setter
    @Getter
    private Integer analog3;

    /**
     * The a-pair holds the MapType.GAODE coordinate and the b-pair holds the MapType.BAIDU
     * coordinate, both taken from lngLatDoneJson.
     */
    private Double aMap_latitude;

    private Double aMap_longitude;

    private Double bMap_latitude;

    private Double bMap_longitude;

    //扩展字段
    @Setter
    @Getter
    private String extendJson;
    //记录修改人
    @Setter
    @Getter
    private String lastModifiedBy;
    
    /**
     * Builds the table name from the prefixed guid through TdengineUtils, which adds "t_". For
     * example, guid "gps_AB1" gives t_gps_ab1, and "gps_a.b-c" gives the backquoted `t_gps_ab-c`.
     */
    public String getTableName() {
        return TdengineUtils.getTableName(this.guid);
    }

    public Double getaMap_latitude() {
        return aMap_latitude;
    }

    public void setaMap_latitude(Double aMap_latitude) {
        this.aMap_latitude = aMap_latitude;
    }

    public Double getaMap_longitude() {
        return aMap_longitude;
    }

    public void setaMap_longitude(Double aMap_longitude) {
        this.aMap_longitude = aMap_longitude;
    }

    public Double getbMap_latitude() {
        return bMap_latitude;
    }

    public void setbMap_latitude(Double bMap_latitude) {
        this.bMap_latitude = bMap_latitude;
    }

    public Double getbMap_longitude() {
        return bMap_longitude;
    }

    public void setbMap_longitude(Double bMap_longitude) {
        this.bMap_longitude = bMap_longitude;
    }
    
    /**
     * Overwrites every column field from the DTO, but sets the map pairs only for coordinates
     * found in the JSON.
     */
    public void fromGpsFullData(FullDto gpsFullData) {
        setAltitude(gpsFullData.getAltitude());
        setAnalog0(gpsFullData.getAnalog0());
        setAnalog1(gpsFullData.getAnalog1());
        setAnalog2(gpsFullData.getAnalog2());
        setAnalog3(gpsFullData.getAnalog3());
        setGpsCount(gpsFullData.getGpsCount());
        setGpsDirection(gpsFullData.getGpsDirection());
        setGpsMileage(gpsFullData.getGpsMileage());
        setGpsTime(gpsFullData.getGpsTime());
        setGpsSpeed(gpsFullData.getGpsSpeed());
        setGpsValid(gpsFullData.getGpsValid());
        // Stores the guid with the prefix, so device "123" becomes "gps_123" and its table becomes
        // t_gps_123.
        setGuid(toModelGuid(gpsFullData.getGuid()));
        setIgnitionStatus(gpsFullData.getIgnitionStatus());
        setLatitude(gpsFullData.getLatitude());
        setLongitude(gpsFullData.getLongitude());
        setOccurTime(gpsFullData.getOccurTime());
        setCreateTime(gpsFullData.getCreateTime());
        setSwitching0(gpsFullData.getSwitching0());
        setSwitching1(gpsFullData.getSwitching1());
        setSwitching2(gpsFullData.getSwitching2());
        setSwitching3(gpsFullData.getSwitching3());
        setSwitching4(gpsFullData.getSwitching4());
        setSwitching5(gpsFullData.getSwitching5());
        setSwitching6(gpsFullData.getSwitching6());
        setSwitching7(gpsFullData.getSwitching7());
        setValid(gpsFullData.getValid());
        setExtendJson(gpsFullData.getExtendJson());
        setLastModifiedBy(gpsFullData.getLastModifiedBy());
        
        // Parses the JSON into a map keyed by map type and then reads only the Baidu and Gaode
        // entries.
        Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(gpsFullData.getLngLatDoneJson());
        Coordinate bcoordinate = map.get(MapType.BAIDU.key());
        // When a key is absent, the matching map fields keep whatever values they held before this
        // call.
        if (bcoordinate != null) {
            setbMap_latitude(bcoordinate.getLatitude());
            setbMap_longitude(bcoordinate.getLongitude());
        }
        Coordinate acoordinate = map.get(MapType.GAODE.key());
        if (acoordinate != null) {
            setaMap_latitude(acoordinate.getLatitude());
            setaMap_longitude(acoordinate.getLongitude());
        }
    }

    /**
     * Builds a new DTO from the current fields. Numeric values pass through the null-keeping
     * helpers, so a missing column stays null in the DTO.
     */
    public FullDto toGpsFullData() {
        FullDto data = new FullDto();
        data.setAltitude(getDouble(altitude));
        data.setAnalog0(analog0);
        data.setAnalog1(analog1);
        data.setAnalog2(analog2);
        data.setAnalog3(analog3);
        data.setGpsCount(getInteger(gpsCount));
        data.setGpsDirection(getDouble(gpsDirection));
        data.setGpsMileage(getDouble(gpsMileage));
        data.setGpsTime(getLong(gpsTime));
        data.setGpsSpeed(getDouble(gpsSpeed));
        data.setGpsValid(gpsValid);
        // Strips the prefix again, so a model guid of "gps_123" yields device id "123". A null
        // guid would fail here because toDeviceId calls startsWith on it.
        data.setGuid(toDeviceId(guid));
        data.setIgnitionStatus(ignitionStatus);
        data.setLatitude(getDouble(latitude));
        data.setLongitude(getDouble(longitude));
        data.setOccurTime(occurTime);
        data.setCreateTime(createTime);
        data.setSwitching0(switching0);
        data.setSwitching1(switching1);
        data.setSwitching2(switching2);
        data.setSwitching3(switching3);
        data.setSwitching4(switching4);
        data.setSwitching5(switching5);
        data.setSwitching6(switching6);
        data.setSwitching7(switching7);
        data.setValid(valid);
        data.setExtendJson(extendJson);
        data.setLastModifiedBy(lastModifiedBy);

        
        // Only pairs with both latitude and longitude present go into the map. A half-filled pair
        // is left out, and with no complete pairs the serialized map is empty.
        Map<String, Coordinate> coordinateMap = Maps.newHashMap();
        if (bMap_longitude != null && bMap_latitude != null) {
            Coordinate bcoordinate = new Coordinate(getDouble(bMap_longitude), getDouble(bMap_latitude));
            coordinateMap.put(MapType.BAIDU.key(), bcoordinate);
        }
        if (aMap_longitude != null && aMap_latitude != null) {
            Coordinate acoordinate = new Coordinate(getDouble(aMap_longitude), getDouble(aMap_latitude));
            coordinateMap.put(MapType.GAODE.key(), acoordinate);
        }
        // The Coordinate constructor takes longitude first, matching the order used in the two
        // calls above.
        data.setLngLatDoneJson(CoordinateType.getJsonString(coordinateMap));
        return data;
    }

    /**
     * Converts any Number to the target wrapper type and returns null when the input is null.
     */
    private Integer getInteger(Number n) {
        return n == null ? null : n.intValue();
    }

    private Long getLong(Number n) {
        return n == null ? null : n.longValue();
    }

    private Double getDouble(Number n) {
        return n == null ? null : n.doubleValue();
    }


    /**
     * Returns true only when the raw position and both converted map positions are all present. A
     * record missing either map pair counts as incomplete even when the raw latitude and longitude
     * are set.
     */
    public boolean isDataEntire() {
        if (longitude != null && latitude != null &&
            bMap_latitude != null && bMap_longitude != null &&
            aMap_latitude != null && aMap_longitude != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Plain concatenation, so "123" becomes "gps_123".
     */
    public static String toModelGuid(String deviceId) {
        return guid_prefix + deviceId;
    }
    
    /**
     * Removes the prefix only if it is present, so "gps_123" gives "123" and "abc" is returned
     * unchanged.
     */
    public static String toDeviceId(String modelGuid) {
        return modelGuid.startsWith(TdGpsFullDataModel.guid_prefix) ? modelGuid.substring(TdGpsFullDataModel.guid_prefix.length())
                                                                    : modelGuid;
    }

}
