/*
 * Holds one GPS record as flat fields, with the provider-converted coordinates split out into
 * separate latitude/longitude pairs. fromGpsFullData fills the model from the API DTO: it prefixes
 * the guid and unpacks the coordinate JSON into the aMap and bMap fields. toGpsFullData goes the
 * other way. It builds a new DTO, turns null numbers into zero, strips the guid prefix and packs
 * both coordinate pairs back into JSON. isDataEntire reports whether both the raw and the
 * converted positions are present.
 */
package com.valdanix.platform.gpsdata.tdengine.model;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.spherical.MapType;

import java.util.HashMap;
import java.util.Map;

public class TdGpsFullDataModel {
    
    /**
     * Added by toModelGuid and removed by toGuid. If this value changes, guids stored with the old
     * prefix will no longer be stripped by toGuid.
     */
    public static final String guid_prefix = "t_";
    
    /**
     * Holds the prefixed form when filled through fromGpsFullData, for example "t_123" for an API
     * guid of "123".
     */
    private String guid;

    private Long gpsTime;

    private Double latitude;

    private Double longitude;

    /**
     * The boolean flags are primitives, so they default to false and can never be null, unlike the
     * boxed numeric fields.
     */
    private boolean ignitionStatus;
    private boolean gpsValid;
    private Double gpsMileage;
    private boolean fireStatus;
    private boolean gpsAlarm;

    private boolean switching0;
    private boolean switching1;
    private boolean switching2;
    private boolean switching3;
    private boolean switching4;
    private boolean switching5;
    private boolean switching6;
    private boolean switching7;
    /**
     * Separate from gpsValid; each flag is copied on its own in both conversion directions.
     */
    private boolean valid;

    private Double gpsDirection;
    private Double gpsSpeed;
    private Double altitude;

    private Long occurTime;
    /**
     * fromGpsFullData never sets this field, so it stays null unless setCreateTime is called, but
     * toGpsFullData still copies it out as-is.
     */
    private Long createTime;
    private Integer gpsCount;

    private Double oilLevel;
    private Integer analog0;
    private Integer analog1;
    private Integer analog2;
    private Integer analog3;
    
    /**
     * Filled from the GAODE entry of the coordinate JSON. These fields stay null when that entry
     * is missing, which makes isDataEntire return false.
     */
    private Double aMap_latitude;
    private Double aMap_longitude;
    /**
     * Filled from the BAIDU entry of the coordinate JSON, with the same null rule as the aMap
     * pair.
     */
    private Double bMap_latitude;
    private Double bMap_longitude;
    
    
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Long getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean isIgnitionStatus() {
        return ignitionStatus;
    }

    public void setIgnitionStatus(boolean ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public void setGpsValid(boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public Double getGpsMileage() {
        return gpsMileage;
    }

    public void setGpsMileage(Double gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    public boolean isFireStatus() {
        return fireStatus;
    }

    public void setFireStatus(boolean fireStatus) {
        this.fireStatus = fireStatus;
    }

    public boolean isGpsAlarm() {
        return gpsAlarm;
    }

    public void setGpsAlarm(boolean gpsAlarm) {
        this.gpsAlarm = gpsAlarm;
    }

    public boolean isSwitching0() {
        return switching0;
    }

    public void setSwitching0(boolean switching0) {
        this.switching0 = switching0;
    }

    public boolean isSwitching1() {
        return switching1;
    }

    public void setSwitching1(boolean switching1) {
        this.switching1 = switching1;
    }

    public boolean isSwitching2() {
        return switching2;
    }

    public void setSwitching2(boolean switching2) {
        this.switching2 = switching2;
    }

    public boolean isSwitching3() {
        return switching3;
    }

    public void setSwitching3(boolean switching3) {
        this.switching3 = switching3;
    }

    public boolean isSwitching4() {
        return switching4;
    }

    public void setSwitching4(boolean switching4) {
        this.switching4 = switching4;
    }

    public boolean isSwitching5() {
        return switching5;
    }

    public void setSwitching5(boolean switching5) {
        this.switching5 = switching5;
    }

    public boolean isSwitching6() {
        return switching6;
    }

    public void setSwitching6(boolean switching6) {
        this.switching6 = switching6;
    }

    public boolean isSwitching7() {
        return switching7;
    }

    public void setSwitching7(boolean switching7) {
        this.switching7 = switching7;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Double getGpsDirection() {
        return gpsDirection;
    }

    public void setGpsDirection(Double gpsDirection) {
        this.gpsDirection = gpsDirection;
    }

    public Double getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getGpsCount() {
        return gpsCount;
    }

    public void setGpsCount(Integer gpsCount) {
        this.gpsCount = gpsCount;
    }

    public Double getOilLevel() {
        return oilLevel;
    }

    public void setOilLevel(Double oilLevel) {
        this.oilLevel = oilLevel;
    }

    public Integer getAnalog0() {
        return analog0;
    }

    public void setAnalog0(Integer analog0) {
        this.analog0 = analog0;
    }

    public Integer getAnalog1() {
        return analog1;
    }

    public void setAnalog1(Integer analog1) {
        this.analog1 = analog1;
    }

    public Integer getAnalog2() {
        return analog2;
    }

    public void setAnalog2(Integer analog2) {
        this.analog2 = analog2;
    }

    public Integer getAnalog3() {
        return analog3;
    }

    public void setAnalog3(Integer analog3) {
        this.analog3 = analog3;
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
     * Copies every scalar field except createTime, passing boxed values through so nulls stay
     * null. A coordinate pair is only written when its map entry exists. On a reused instance, a
     * missing entry therefore leaves the previous record's aMap or bMap values in place.
     */
    public void fromGpsFullData(GpsFullData gpsFullData) {
        setAltitude(gpsFullData.getAltitude());
        setAnalog0(gpsFullData.getAnalog0());
        setAnalog1(gpsFullData.getAnalog1());
        setAnalog2(gpsFullData.getAnalog2());
        setAnalog3(gpsFullData.getAnalog3());
        setFireStatus(gpsFullData.isFireStatus());
        setGpsAlarm(gpsFullData.isGpsAlarm());
        setGpsCount(gpsFullData.getGpsCount());
        setGpsDirection(gpsFullData.getGpsDirection());
        setGpsMileage(gpsFullData.getGpsMileage());
        setGpsTime(gpsFullData.getGpsTime());
        setGpsSpeed(gpsFullData.getGpsSpeed());
        setGpsValid(gpsFullData.isGpsValid());
        // Stores the guid with the prefix added, so toGuid can restore the API form when
        // converting back.
        setGuid(toModelGuid(gpsFullData.getGuid()));
        setIgnitionStatus(gpsFullData.isIgnitionStatus());
        setLatitude(gpsFullData.getLatitude());
        setLongitude(gpsFullData.getLongitude());
        setOccurTime(gpsFullData.getOccurTime());
        setOilLevel(gpsFullData.getOilLevel());
        setSwitching0(gpsFullData.isSwitching0());
        setSwitching1(gpsFullData.isSwitching1());
        setSwitching2(gpsFullData.isSwitching2());
        setSwitching3(gpsFullData.isSwitching3());
        setSwitching4(gpsFullData.isSwitching4());
        setSwitching5(gpsFullData.isSwitching5());
        setSwitching6(gpsFullData.isSwitching6());
        setSwitching7(gpsFullData.isSwitching7());
        setValid(gpsFullData.isValid());

        // Parses the done-coordinates JSON into a map keyed by map type. Each provider's pair is
        // read with a plain get, and a null result means that provider has no converted position.
        Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(gpsFullData.getLngLatDoneJson());
        Coordinate bcoordinate = map.get(MapType.BAIDU.key());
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
     * Builds a fresh DTO instead of mutating an existing one. Nullable Double, Integer and Long
     * fields go through the zero-defaulting helpers. The analog values, occurTime and createTime
     * are passed unchanged and so may stay null.
     */
    public GpsFullData toGpsFullData() {
        GpsFullData gpsFullData = new GpsFullData();
        gpsFullData.setAltitude(getDouble(altitude));
        gpsFullData.setAnalog0(analog0);
        gpsFullData.setAnalog1(analog1);
        gpsFullData.setAnalog2(analog2);
        gpsFullData.setAnalog3(analog3);
        gpsFullData.setFireStatus(fireStatus);
        gpsFullData.setGpsAlarm(gpsAlarm);
        // For example, a null gpsCount becomes 0 and a null gpsSpeed becomes 0.0, so the DTO
        // cannot tell "missing" apart from a real zero reading.
        gpsFullData.setGpsCount(getInteger(gpsCount));
        gpsFullData.setGpsDirection(getDouble(gpsDirection));
        gpsFullData.setGpsMileage(getDouble(gpsMileage));
        gpsFullData.setGpsTime(getLong(gpsTime));
        gpsFullData.setGpsSpeed(getDouble(gpsSpeed));
        gpsFullData.setGpsValid(gpsValid);
        // guid must be non-null here, because toGuid calls startsWith on it and would throw a
        // NullPointerException otherwise.
        gpsFullData.setGuid(toGuid(guid));
        gpsFullData.setIgnitionStatus(ignitionStatus);
        gpsFullData.setLatitude(getDouble(latitude));
        gpsFullData.setLongitude(getDouble(longitude));
        gpsFullData.setOccurTime(occurTime);
        gpsFullData.setCreateTime(createTime);
        gpsFullData.setOilLevel(getDouble(oilLevel));
        gpsFullData.setSwitching0(switching0);
        gpsFullData.setSwitching1(switching1);
        gpsFullData.setSwitching2(switching2);
        gpsFullData.setSwitching3(switching3);
        gpsFullData.setSwitching4(switching4);
        gpsFullData.setSwitching5(switching5);
        gpsFullData.setSwitching6(switching6);
        gpsFullData.setSwitching7(switching7);
        gpsFullData.setValid(valid);

        // Both providers are always written, even when their fields are null. After the
        // zero-defaulting, a pair that was never set comes out as (0.0, 0.0) rather than being
        // left out of the JSON.
        Map<String, Coordinate> coordinateMap = new HashMap<String, Coordinate>(2);
        // Passes longitude before latitude to the Coordinate constructor, while the
        // fromGpsFullData side reads the pair back through the getLatitude and getLongitude
        // getters.
        Coordinate bcoordinate = new Coordinate(getDouble(this.bMap_longitude), getDouble(this.bMap_latitude));
        Coordinate acoordinate = new Coordinate(getDouble(this.aMap_longitude), getDouble(this.aMap_latitude));
        coordinateMap.put(MapType.BAIDU.key(), bcoordinate);
        coordinateMap.put(MapType.GAODE.key(), acoordinate);

        gpsFullData.setLngLatDoneJson(CoordinateType.getJsonString(coordinateMap));

        return gpsFullData;

    }

    /**
     * Guards against unboxing a null, which would throw. A null becomes 0, and any other Number is
     * narrowed with intValue.
     */
    private int getInteger(Number number) {
        return null == number ? 0 : number.intValue();
    }

    /**
     * Same null-to-zero rule as getInteger, using longValue; it is only used for gpsTime.
     */
    private long getLong(Number number) {
        return null == number ? 0L : number.longValue();
    }

    /**
     * Same null-to-zero rule, using doubleValue. Most numeric DTO fields pass through this helper,
     * including both coordinate pairs.
     */
    private double getDouble(Number number) {
        return null == number ? 0D : number.doubleValue();
    }

    /**
     * Returns true only when all six coordinate fields are non-null: the raw position and both
     * converted pairs. Altitude, speed, times and the other fields are not checked.
     */
    public boolean isDataEntire() {
        if (this.longitude == null || this.latitude == null || this.bMap_latitude == null || this.bMap_longitude == null
                || this.aMap_latitude == null || this.aMap_longitude == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Plain concatenation that does not check for an existing prefix. For example, "123" becomes
     * "t_123", and applying it again gives "t_t_123".
     */
    public static String toModelGuid(String guid) {
        return guid_prefix+guid;
    }
    
    /**
     * Removes at most one prefix: "t_123" becomes "123", "t_t_123" becomes "t_123", and "123" is
     * returned unchanged.
     */
    public static String toGuid(String modelGuid) {
        return modelGuid.startsWith(guid_prefix)?modelGuid.substring(guid_prefix.length()):modelGuid;
    }
}
