/*
 * Maps one GPS point to a row of the gpsdata_full_data metric, tagged by guid and timed by
 * gpsTime, with every other member stored as a named value field. fromGpsFullData fills the model
 * from the API object and unpacks its coordinate JSON into the Baidu (bMap) and Gaode (aMap)
 * pairs. toGpsFullData builds a new API object, turns several null numbers into zeros and packs
 * both pairs back into JSON. isDataEntire reports whether the six coordinate fields are all
 * present.
 */
package com.valdanix.platform.gpsdata.model;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.spherical.MapType;
import com.valdanix.platform.gpsdata.constant.MetricConstant;
import com.valdanix.tool.tsdb.orm.annotation.Metric;
import com.valdanix.tool.tsdb.orm.annotation.TagField;
import com.valdanix.tool.tsdb.orm.annotation.TimeField;
import com.valdanix.tool.tsdb.orm.annotation.ValueField;

import java.util.HashMap;
import java.util.Map;

/**
 * GpsMileageModel uses the same metric name from the shared constant, so both classes describe
 * fields of one metric.
 */
@Metric(name = MetricConstant.metric)
public class GpsFullDataModel {
	
	/**
	 * guid is the only tag, so it alone tells one series of points from another within this
	 * metric.
	 */
	@TagField(name = MetricConstant.tag_guid)
    private String guid;

    /**
     * The timestamp has no value-field name, because the TimeField annotation maps it to the
     * point's time and not to a column.
     */
    @TimeField
    private Long gpsTime;

    /**
     * If latitude or longitude is null, isDataEntire reports false, and toGpsFullData sends 0.0 in
     * its place.
     */
    @ValueField(name = MetricConstant.field_latitude) // 底图坐标
    private Double latitude;

    @ValueField(name = MetricConstant.field_longitude) // 底图坐标
    private Double longitude;

    /**
     * The flag fields are primitive booleans, so a flag that was never set is stored and returned
     * as false, never as missing.
     */
    @ValueField(name = MetricConstant.field_ignitionStatus)
    private boolean ignitionStatus;

    @ValueField(name = MetricConstant.field_gpsValid)
    private boolean gpsValid;

    /**
     * Mileage, direction, speed and altitude stay boxed here and can be null, and toGpsFullData
     * turns each null into 0.0.
     */
    @ValueField(name = MetricConstant.field_gpsMileage)
    private Double gpsMileage;

    @ValueField(name = MetricConstant.field_fireStatus)
    private boolean fireStatus;

    @ValueField(name = MetricConstant.field_gpsAlarm)
    private boolean gpsAlarm;

    @ValueField(name = MetricConstant.field_switching0)
    private boolean switching0;

    @ValueField(name = MetricConstant.field_switching1)
    private boolean switching1;

    @ValueField(name = MetricConstant.field_switching2)
    private boolean switching2;

    @ValueField(name = MetricConstant.field_switching3)
    private boolean switching3;

    @ValueField(name = MetricConstant.field_switching4)
    private boolean switching4;

    @ValueField(name = MetricConstant.field_switching5)
    private boolean switching5;

    @ValueField(name = MetricConstant.field_switching6)
    private boolean switching6;

    @ValueField(name = MetricConstant.field_switching7)
    private boolean switching7;

    @ValueField(name = MetricConstant.field_valid)
    private boolean valid;

    @ValueField(name = MetricConstant.field_gpsDirection)
    private Double gpsDirection;

    @ValueField(name = MetricConstant.field_gpsSpeed)
    private Double gpsSpeed;

    @ValueField(name = MetricConstant.field_altitude)
    private Double altitude;

    /**
     * toGpsFullData hands occurTime and createTime over without the null-to-zero step that it
     * applies to gpsTime.
     */
    @ValueField(name = MetricConstant.field_occurTime)
    private Long occurTime;

    /**
     * fromGpsFullData never sets createTime, so on a model filled that way it stays null until
     * setCreateTime is called.
     */
    @ValueField(name = MetricConstant.field_createTime)
    private Long createTime;

    /**
     * gpsCount is the one Integer that toGpsFullData passes through getInteger, so a null count
     * comes out as 0.
     */
    @ValueField(name = MetricConstant.field_gpsCount)
    private Integer gpsCount;

    @ValueField(name = MetricConstant.field_oilLevel)
    private Double oilLevel;

    /**
     * Like occurTime, the analog values are copied back to the API object as they are, with no
     * null check.
     */
    @ValueField(name = MetricConstant.field_analog0)
    private Integer analog0;

    @ValueField(name = MetricConstant.field_analog1)
    private Integer analog1;

    @ValueField(name = MetricConstant.field_analog2)
    private Integer analog2;

    @ValueField(name = MetricConstant.field_analog3)
    private Integer analog3;
    
    // 经纬度
	@ValueField(name = MetricConstant.field_aMap_latitude)
	private Double aMap_latitude;
	
	/**
	 * The aMap pair comes from the GAODE entry of the coordinate JSON and the bMap pair from the
	 * BAIDU entry, and isDataEntire requires all four.
	 */
	@ValueField(name = MetricConstant.field_aMap_longitude)
	private Double aMap_longitude;
	
	@ValueField(name = MetricConstant.field_bMap_latitude)
	private Double bMap_latitude;
	
	@ValueField(name = MetricConstant.field_bMap_longitude)
	private Double bMap_longitude;

    /**
     * A new model starts with every boxed field null and every flag false, until fromGpsFullData
     * or the setters fill it.
     */
    public GpsFullDataModel() {
    }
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
	 * Copies the scalar fields one by one and then parses the coordinate JSON into a map keyed by
	 * map type. A null argument fails at the first getter call.
	 */
	public void fromGpsFullData(GpsFullData gpsFullData) {
		// Boxed values go to the setters as they are, so a null stays null here; the zero defaults
		// apply only on the way back out.
		this.setAltitude(gpsFullData.getAltitude());
		this.setAnalog0(gpsFullData.getAnalog0());
		this.setAnalog1(gpsFullData.getAnalog1());
		this.setAnalog2(gpsFullData.getAnalog2());
		this.setAnalog3(gpsFullData.getAnalog3());
		this.setFireStatus(gpsFullData.isFireStatus());
		this.setGpsAlarm(gpsFullData.isGpsAlarm());
		this.setGpsCount(gpsFullData.getGpsCount());
		this.setGpsDirection(gpsFullData.getGpsDirection());
		this.setGpsMileage(gpsFullData.getGpsMileage());
		this.setGpsTime(gpsFullData.getGpsTime());
		this.setGpsSpeed(gpsFullData.getGpsSpeed());
		this.setGpsValid(gpsFullData.isGpsValid());
		this.setGuid(gpsFullData.getGuid());
		this.setIgnitionStatus(gpsFullData.isIgnitionStatus());
		this.setLatitude(gpsFullData.getLatitude());
		this.setLongitude(gpsFullData.getLongitude());
		this.setOccurTime(gpsFullData.getOccurTime());
		this.setOilLevel(gpsFullData.getOilLevel());
		this.setSwitching0(gpsFullData.isSwitching0());
		this.setSwitching1(gpsFullData.isSwitching1());
		this.setSwitching2(gpsFullData.isSwitching2());
		this.setSwitching3(gpsFullData.isSwitching3());
		this.setSwitching4(gpsFullData.isSwitching4());
		this.setSwitching5(gpsFullData.isSwitching5());
		this.setSwitching6(gpsFullData.isSwitching6());
		this.setSwitching7(gpsFullData.isSwitching7());
		this.setValid(gpsFullData.isValid());
		
		// 经纬度
		Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(gpsFullData.getLngLatDoneJson());
		// A pair is set only when the JSON holds that key. Otherwise the pair keeps the value the
		// model already had, which is null on a fresh model and then makes isDataEntire false.
		Coordinate bcoordinate = map.get(MapType.BAIDU.key());
		if(bcoordinate != null) {
			this.setbMap_latitude(bcoordinate.getLatitude());
			this.setbMap_longitude(bcoordinate.getLongitude());
	    }
		// The GAODE lookup works like the BAIDU one, but it fills the aMap pair.
		Coordinate acoordinate = map.get(MapType.GAODE.key());
		if(acoordinate != null) {
			this.setaMap_latitude(acoordinate.getLatitude());
			this.setaMap_longitude(acoordinate.getLongitude());
	    }
		
	}

	/**
	 * Altitude, direction, mileage, speed, latitude, longitude and oil level go through getDouble,
	 * gpsCount goes through getInteger and gpsTime through getLong, so a null in any of these
	 * comes out as zero.
	 */
	public GpsFullData toGpsFullData() {
		GpsFullData data = new GpsFullData();
		data.setAltitude(getDouble(this.altitude));
		data.setAnalog0(this.analog0);
		data.setAnalog1(this.analog1);
		data.setAnalog2(this.analog2);
		data.setAnalog3(this.analog3);
		data.setFireStatus(this.fireStatus);
		data.setGpsAlarm(this.gpsAlarm);
		data.setGpsCount(getInteger(this.gpsCount));
		data.setGpsDirection(getDouble(this.gpsDirection));
		data.setGpsMileage(getDouble(this.gpsMileage));
		data.setGpsTime(getLong(this.gpsTime));
		data.setGpsSpeed(getDouble(this.gpsSpeed));
		data.setGpsValid(this.gpsValid);
		data.setGuid(this.guid);
		data.setIgnitionStatus(this.ignitionStatus);
		data.setLatitude(getDouble(this.latitude));
		data.setLongitude(getDouble(this.longitude));
		data.setOccurTime(this.occurTime);
		data.setCreateTime(this.createTime);
		data.setOilLevel(getDouble(this.oilLevel));
		data.setSwitching0(this.switching0);
		data.setSwitching1(this.switching1);
		data.setSwitching2(this.switching2);
		data.setSwitching3(this.switching3);
		data.setSwitching4(this.switching4);
		data.setSwitching5(this.switching5);
		data.setSwitching6(this.switching6);
		data.setSwitching7(this.switching7);
		data.setValid(this.valid);

		Map<String, Coordinate> coordinateMap = new HashMap<>(2);
		// Longitude is passed first and latitude second. A missing pair is not left out: with
		// bMap_longitude and bMap_latitude both null, the BAIDU entry becomes a coordinate of 0.0
		// and 0.0, so the JSON always holds both keys.
		Coordinate bcoordinate = new Coordinate(getDouble(this.bMap_longitude), getDouble(this.bMap_latitude));
		Coordinate acoordinate = new Coordinate(getDouble(this.aMap_longitude), getDouble(this.aMap_latitude));
		coordinateMap.put(MapType.BAIDU.key(), bcoordinate);
		coordinateMap.put(MapType.GAODE.key(), acoordinate);
		// CoordinateType turns the two-entry map into the string that fromGpsFullData later parses
		// with getCoordinateByJson.
		data.setLngLatDoneJson(CoordinateType.getJsonString(coordinateMap));
		
		return data;
	}
	
	/**
	 * Each helper takes any Number and returns zero of its own type for null; otherwise it
	 * converts the value, so getInteger would truncate a fractional value such as 2.7 to 2.
	 */
	private int getInteger(Number n) {
		return n == null ? 0 : n.intValue();
	}
	
	private long getLong(Number n) {
		return n == null ? 0L : n.longValue();
	}
	
	private double getDouble(Number n) {
		return n == null ? 0.0 : n.doubleValue();
	}
	
	/**
	 * Only the base longitude and latitude and the two map-type pairs are checked. For example, a
	 * model with all six set but a null gpsTime or speed still counts as complete.
	 */
	public boolean isDataEntire() {
		// 根据其中几个字段判断数据完整性
		if (this.longitude == null
				||this.latitude == null
				||this.bMap_latitude == null
				||this.bMap_longitude == null
				||this.aMap_latitude == null
				||this.aMap_longitude == null) {
			return false;
		}
		return true;
	}

}
