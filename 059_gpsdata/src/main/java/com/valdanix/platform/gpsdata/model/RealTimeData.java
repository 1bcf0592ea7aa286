/*
 * Holds the latest state of one device in MongoDB, keyed by its guid, so saving with the same guid
 * replaces the previous document. fromGpsFullData copies readings in, including converted
 * coordinates parsed from a JSON string, and toGpsFullData copies them back out. Neither method
 * touches createTime or updateTime, so those survive only on this document. isDataEntire reports
 * whether the raw position and both converted positions are present.
 */
package com.valdanix.platform.gpsdata.model;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.api.spherical.MapType;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * With no collection named, Spring Data derives the collection name from the class name.
 */
@Document
public class RealTimeData {

	/**
	 * Field-name constants let queries and updates refer to the timestamps without repeating the
	 * string.
	 */
	public static final String FIELD_CREATE_TIME = "createTime";

	public static final String FIELD_UPDATE_TIME = "updateTime";

	/**
	 * The device guid is the document id, so each device has at most one document.
	 */
	@Id
	private String guid;

	private Long createTime;

	private Long updateTime;

	private Long gpsTime;

	private Double latitude;

	private Double longitude;

	private Boolean ignitionStatus;

	private Boolean gpsValid;

	private Double gpsMileage;

	private Boolean fireStatus;

	private Boolean gpsAlarm;

	private Boolean switching0;

	private Boolean switching1;

	private Boolean switching2;

	private Boolean switching3;

	private Boolean switching4;

	private Boolean switching5;

	private Boolean switching6;

	private Boolean switching7;

	private Boolean valid;

	private Double gpsDirection;

	private Double gpsSpeed;

	private Double altitude;

	private Long occurTime;

	private Integer gpsCount;

	private Double oilLevel;

	private Integer analog0;

	private Integer analog1;

	private Integer analog2;

	private Integer analog3;

	/**
	 * The a-prefixed pair holds the coordinate stored under MapType.GAODE's key, and the
	 * b-prefixed pair holds the one under MapType.BAIDU's key.
	 */
	private Double aMap_latitude;

	private Double aMap_longitude;

	private Double bMap_latitude;

	private Double bMap_longitude;

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Every Boolean field has both a get and an is accessor, and each pair returns the same field.
	 */
	public Boolean getIgnitionStatus() {
		return ignitionStatus;
	}

	public Boolean getGpsValid() {
		return gpsValid;
	}

	public Boolean getFireStatus() {
		return fireStatus;
	}

	public Boolean getGpsAlarm() {
		return gpsAlarm;
	}

	public Boolean getSwitching0() {
		return switching0;
	}

	public Boolean getSwitching1() {
		return switching1;
	}

	public Boolean getSwitching2() {
		return switching2;
	}

	public Boolean getSwitching3() {
		return switching3;
	}

	public Boolean getSwitching4() {
		return switching4;
	}

	public Boolean getSwitching5() {
		return switching5;
	}

	public Boolean getSwitching6() {
		return switching6;
	}

	public Boolean getSwitching7() {
		return switching7;
	}

	public Boolean getValid() {
		return valid;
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

	public Boolean isIgnitionStatus() {
		return ignitionStatus;
	}

	public void setIgnitionStatus(Boolean ignitionStatus) {
		this.ignitionStatus = ignitionStatus;
	}

	public Boolean isGpsValid() {
		return gpsValid;
	}

	public void setGpsValid(Boolean gpsValid) {
		this.gpsValid = gpsValid;
	}

	public Double getGpsMileage() {
		return gpsMileage;
	}

	public void setGpsMileage(Double gpsMileage) {
		this.gpsMileage = gpsMileage;
	}

	public Boolean isFireStatus() {
		return fireStatus;
	}

	public void setFireStatus(Boolean fireStatus) {
		this.fireStatus = fireStatus;
	}

	public Boolean isGpsAlarm() {
		return gpsAlarm;
	}

	public void setGpsAlarm(Boolean gpsAlarm) {
		this.gpsAlarm = gpsAlarm;
	}

	public Boolean isSwitching0() {
		return switching0;
	}

	public void setSwitching0(Boolean switching0) {
		this.switching0 = switching0;
	}

	public Boolean isSwitching1() {
		return switching1;
	}

	public void setSwitching1(Boolean switching1) {
		this.switching1 = switching1;
	}

	public Boolean isSwitching2() {
		return switching2;
	}

	public void setSwitching2(Boolean switching2) {
		this.switching2 = switching2;
	}

	public Boolean isSwitching3() {
		return switching3;
	}

	public void setSwitching3(Boolean switching3) {
		this.switching3 = switching3;
	}

	public Boolean isSwitching4() {
		return switching4;
	}

	public void setSwitching4(Boolean switching4) {
		this.switching4 = switching4;
	}

	public Boolean isSwitching5() {
		return switching5;
	}

	public void setSwitching5(Boolean switching5) {
		this.switching5 = switching5;
	}

	public Boolean isSwitching6() {
		return switching6;
	}

	public void setSwitching6(Boolean switching6) {
		this.switching6 = switching6;
	}

	public Boolean isSwitching7() {
		return switching7;
	}

	public void setSwitching7(Boolean switching7) {
		this.switching7 = switching7;
	}

	public Boolean isValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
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
	 * Copies every reading except the two timestamps. The converted coordinate pairs are
	 * overwritten only when the parsed map holds an entry for them; otherwise their earlier values
	 * stay.
	 */
	public void fromGpsFullData(GpsFullData gpsFullData) {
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
		// The map is read without a null check, so the parse must return a map.
		Map<String, Coordinate> map = CoordinateType.getCoordinateByJson(gpsFullData.getLngLatDoneJson());
		Coordinate bcoordinate = map.get(MapType.BAIDU.key());
		if (bcoordinate != null) {
			this.setbMap_latitude(bcoordinate.getLatitude());
			this.setbMap_longitude(bcoordinate.getLongitude());
		}
		Coordinate acoordinate = map.get(MapType.GAODE.key());
		if (acoordinate != null) {
			this.setaMap_latitude(acoordinate.getLatitude());
			this.setaMap_longitude(acoordinate.getLongitude());
		}
	}
	
	/**
	 * Builds a new GpsFullData from this document's readings and re-encodes both converted
	 * coordinates as JSON.
	 */
	public GpsFullData toGpsFullData() {
		GpsFullData gpsFullData = new GpsFullData();
		gpsFullData.setAltitude(this.altitude);
		gpsFullData.setAnalog0(this.analog0);
		gpsFullData.setAnalog1(this.analog1);
		gpsFullData.setAnalog2(this.analog2);
		gpsFullData.setAnalog3(this.analog3);
		gpsFullData.setFireStatus(this.fireStatus);
		gpsFullData.setGpsAlarm(this.gpsAlarm);
		gpsFullData.setGpsCount(this.gpsCount);
		gpsFullData.setGpsDirection(this.gpsDirection);
		gpsFullData.setGpsMileage(this.gpsMileage);
		gpsFullData.setGpsTime(this.gpsTime);
		gpsFullData.setGpsSpeed(this.gpsSpeed);
		gpsFullData.setGpsValid(this.gpsValid);
		gpsFullData.setGuid(this.guid);
		gpsFullData.setIgnitionStatus(this.ignitionStatus);
		gpsFullData.setLatitude(this.latitude);
		gpsFullData.setLongitude(this.longitude);
		gpsFullData.setOccurTime(this.occurTime);
		gpsFullData.setOilLevel(this.oilLevel);
		gpsFullData.setSwitching0(this.switching0);
		gpsFullData.setSwitching1(this.switching1);
		gpsFullData.setSwitching2(this.switching2);
		gpsFullData.setSwitching3(this.switching3);
		gpsFullData.setSwitching4(this.switching4);
		gpsFullData.setSwitching5(this.switching5);
		gpsFullData.setSwitching6(this.switching6);
		gpsFullData.setSwitching7(this.switching7);
		gpsFullData.setValid(this.valid);
		// Both entries are always put, even when their latitude and longitude are null.
		Map<String, Coordinate> coordinateMap = new HashMap<>(2);
		// The Coordinate constructor takes longitude first, then latitude.
		Coordinate bcoordinate = new Coordinate(this.bMap_longitude, this.bMap_latitude);
		Coordinate acoordinate = new Coordinate(this.aMap_longitude, this.aMap_latitude);
		coordinateMap.put(MapType.BAIDU.key(), bcoordinate);
		coordinateMap.put(MapType.GAODE.key(), acoordinate);
		gpsFullData.setLngLatDoneJson(CoordinateType.getJsonString(coordinateMap));
		return gpsFullData;
	}
	
	/**
	 * Returns true only when the raw pair and both converted pairs are all non-null; the first
	 * null field found returns false.
	 */
	public Boolean isDataEntire() {
		if(this.longitude == null) {
			return false;
		}
		if(this.latitude == null) {
			return false;
		}
		if(this.bMap_latitude == null) {
			return false;
		}
		if(this.bMap_longitude == null) {
			return false;
		}
		if(this.aMap_latitude == null) {
			return false;
		}
		if(this.aMap_longitude == null) {
			return false;
		}
		return true;
	}
	

}
