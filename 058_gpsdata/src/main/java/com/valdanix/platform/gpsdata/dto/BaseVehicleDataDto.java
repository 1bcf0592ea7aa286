/*
 * Plain field-backed implementation of IVehicleData in which each property lives in its own field,
 * unlike the bit-packed BasePositionDto. valid, gpsValid, ignitionStatus and the fifteen switches
 * are separate Boolean objects that may be null, so callers that unbox them must check first.
 * occurTime, the map-specific coordinates and the is-style getters carry no @Override, so they
 * belong to this class and its subclasses rather than the interface. Setters store values
 * unchanged, with no range or null checks.
 */
package com.valdanix.platform.gpsdata.dto;

public abstract class BaseVehicleDataDto implements IVehicleData {
	/**
	 * 数据入库时间
	 */
	private Long occurTime;

	/**
	 * 时间
	 */
	private Long gpsTime;

	/**
	 * 有效标志GPS定位与终端数据
	 */
	private Boolean valid;
	
	/**
	 * GPS定位标志
	 */
	private Boolean gpsValid;

	/**
	 * 经度
	 */
	private Double longitude;

	/**
	 * Latitude for the longitude above; both are Double, so an unset position stays null rather
	 * than 0.
	 */
	private Double latitude;

	/**
	 * 卫星数
	 */
	private Integer gpsCount;

	/**
	 * 行驶方向
	 */
	private Double gpsDirection;

	/**
	 * 精确速度
	 */
	private Double gpsSpeed;

	/**
	 * 海拔高度
	 */
	private Double altitude;

	/**
	 * 总里程数
	 */
	private Double gpsMileage;

	/**
	 * ACC状态
	 */
	private Boolean ignitionStatus;

	/**
	 * 开关0
	 */
	private Boolean switching0;

	/**
	 * 开关1
	 */
	private Boolean switching1;

	/**
	 * 开关2
	 */
	private Boolean switching2;

	/**
	 * 开关3
	 */
	private Boolean switching3;

	/**
	 * 开关4
	 */
	private Boolean switching4;

	/**
	 * 开关5
	 */
	private Boolean switching5;

	/**
	 * 开关6
	 */
	private Boolean switching6;

	/**
	 * 开关7
	 */
	private Boolean switching7;

	/**
	 * 开关8
	 */
	private Boolean switching8;

	/**
	 * 开关9
	 */
	private Boolean switching9;

	/**
	 * 开关10
	 */
	private Boolean switching10;

	/**
	 * 开关11
	 */
	private Boolean switching11;

	/**
	 * 开关12
	 */
	private Boolean switching12;

	/**
	 * 开关13
	 */
	private Boolean switching13;

	/**
	 * 开关14
	 */
	private Boolean switching14;

	/**
	 * 模拟量0 数据端设置为int精度,前端接收数据后再计算精度，建议保留两位小数
	 */
	private Integer analog0;

	/**
	 * 模拟量1
	 */
	private Integer analog1;

	/**
	 * 模拟量2
	 */
	private Integer analog2;

	/**
	 * 模拟量3
	 */
	private Integer analog3;
	
	/**
	 * 基于高德地图的经纬度。
	 */
	private Double aMap_longitude;
	
	/**
	 * 基于高德地图的经纬度
	 */
	private Double aMap_latitude;
	
	/**
	 * 基于百度地图的经纬度
	 */
	private Double bMap_longitude;
	
	/**
	 * 基于百度地图的经纬度
	 */
	private Double bMap_latitude;
	
	/**
	 * 其他拓展字段
	 */
	private String extendJson;
	
	/**
	 * 前置机服务器名称
	 */
	private String lastModifiedBy;
	
	/**
	 * Leaves every field null; nothing is defaulted.
	 */
	public BaseVehicleDataDto(){}
	
	public Long getOccurTime()
	{
		return occurTime;
	}

	public void setOccurTime(Long occurTime)
	{
		this.occurTime = occurTime;
	}

	/**
	 * Kept apart from occurTime; nothing in this class keeps the two consistent.
	 */
	@Override
	public Long getGpsTime()
	{
		return gpsTime;
	}

	@Override
	public void setGpsTime(Long gpsTime) {
		this.gpsTime=gpsTime;
		
	}
	
	@Override
	public Boolean getValid()
	{
		return valid;
	}

	/**
	 * Alias of getValid over the same field, so it can also return null.
	 */
	public Boolean isValid()
	{
		return valid;
	}

	@Override
	public void setValid(Boolean valid) {
		this.valid=valid;
	}

	/**
	 * 是否GPS定位有效
	 */
	@Override
	public Boolean getGpsValid()
	{
		// Separate from valid; setting one never changes the other.
		return gpsValid;
	}

	@Override
	public void setGpsValid(Boolean gpsValid) {
		this.gpsValid=gpsValid;
		
	}

	/**
	 * Stores whatever coordinate the caller supplies; the aMap and bMap pairs are separate fields
	 * and are never derived from this one.
	 */
	@Override
	public Double getLongitude()
	{
		return longitude;
	}

	@Override
	public void setLongitude(Double longitude) {
		this.longitude=longitude;
		
	}

	@Override
	public Double getLatitude()
	{
		return latitude;
	}

	@Override
	public void setLatitude(Double latitude) {
		this.latitude=latitude;
		
	}

	@Override
	public Integer getGpsCount()
	{
		return gpsCount;
	}

	@Override
	public void setGpsCount(Integer gpsCount) {
		this.gpsCount=gpsCount;
		
	}

	@Override
	public Double getGpsDirection()
	{
		return gpsDirection;
	}

	@Override
	public void setGpsDirection(Double gpsDirection) {
		this.gpsDirection=gpsDirection;
		
	}

	@Override
	public Double getGpsSpeed()
	{
		return gpsSpeed;
	}

	@Override
	public void setGpsSpeed(Double gpsSpeed) {
		this.gpsSpeed=gpsSpeed;
		
	}

	@Override
	public Double getAltitude()
	{
		return altitude;
	}

	@Override
	public void setAltitude(Double altitude) {
		this.altitude=altitude;
		
	}

	@Override
	public Double getGpsMileage()
	{
		return gpsMileage;
	}

	@Override
	public void setGpsMileage(Double gpsMileage) {
		this.gpsMileage=gpsMileage;
		
	}

	@Override
	public Boolean getIgnitionStatus()
	{
		return ignitionStatus;
	}

	/**
	 * Alias of getIgnitionStatus over the same field; returns null when unset.
	 */
	public Boolean isIgnitionStatus()
	{
		return ignitionStatus;
	}
	
	@Override
	public void setIgnitionStatus(Boolean ignitionStatus) {
		this.ignitionStatus=ignitionStatus;
		
	}

	/**
	 * Each switch is its own field, not a bit of a shared status value as in BasePositionDto, so
	 * setting one never touches another.
	 */
	@Override
	public Boolean getSwitching0()
	{
		return switching0;
	}

	@Override
	public void setSwitching0(Boolean switching0) {
		this.switching0=switching0;
		
	}

	@Override
	public Boolean getSwitching1()
	{
		return switching1;
	}

	@Override
	public void setSwitching1(Boolean switching1) {
		this.switching1=switching1;
		
	}

	@Override
	public Boolean getSwitching2()
	{
		return switching2;
	}

	@Override
	public void setSwitching2(Boolean switching2) {
		this.switching2=switching2;
		
	}

	@Override
	public Boolean getSwitching3()
	{
		return switching3;
	}

	@Override
	public void setSwitching3(Boolean switching3) {
		this.switching3=switching3;
		
	}

	@Override
	public Boolean getSwitching4()
	{
		return switching4;
	}

	@Override
	public void setSwitching4(Boolean switching4) {
		this.switching4=switching4;
		
	}

	@Override
	public Boolean getSwitching5()
	{
		return switching5;
	}

	@Override
	public void setSwitching5(Boolean switching5) {
		this.switching5=switching5;
		
	}

	@Override
	public Boolean getSwitching6()
	{
		return switching6;
	}

	@Override
	public void setSwitching6(Boolean switching6) {
		this.switching6=switching6;
		
	}

	@Override
	public Boolean getSwitching7()
	{
		return switching7;
	}

	@Override
	public void setSwitching7(Boolean switching7) {
		this.switching7=switching7;
		
	}

	@Override
	public Boolean getSwitching8()
	{
		return switching8;
	}

	@Override
	public void setSwitching8(Boolean switching8) {
		this.switching8=switching8;
		
	}

	@Override
	public Boolean getSwitching9()
	{
		return switching9;
	}

	@Override
	public void setSwitching9(Boolean switching9) {
		this.switching9=switching9;
		
	}

	@Override
	public Boolean getSwitching10()
	{
		return switching10;
	}

	@Override
	public void setSwitching10(Boolean switching10) {
		this.switching10=switching10;
		
	}

	@Override
	public Boolean getSwitching11() {
		return switching11;
	}

	@Override
	public void setSwitching11(Boolean switching11) {
		this.switching11 = switching11;
	}

	@Override
	public Boolean getSwitching12()
	{
		return switching12;
	}

	@Override
	public void setSwitching12(Boolean switching12) {
		this.switching12=switching12;
		
	}

	@Override
	public Boolean getSwitching13()
	{
		return switching13;
	}

	@Override
	public void setSwitching13(Boolean switching13) {
		this.switching13=switching13;
		
	}

	@Override
	public Boolean getSwitching14()
	{
		return switching14;
	}

	@Override
	public void setSwitching14(Boolean switching14) {
		this.switching14=switching14;
		
	}

	/**
	 * Returned exactly as stored; this class applies no scaling.
	 */
	@Override
	public Integer getAnalog0()
	{
		return analog0;
	}

	@Override
	public void setAnalog0(Integer analog0) {
		this.analog0=analog0;
		
	}

	@Override
	public Integer getAnalog1()
	{
		return analog1;
	}

	@Override
	public void setAnalog1(Integer analog1) {
		this.analog1=analog1;
		
	}

	@Override
	public Integer getAnalog2()
	{
		return analog2;
	}

	@Override
	public void setAnalog2(Integer analog2) {
		this.analog2=analog2;
		
	}

	@Override
	public Integer getAnalog3()
	{
		return analog3;
	}

	@Override
	public void setAnalog3(Integer analog3) {
		this.analog3=analog3;
		
	}
	
	/**
	 * The lower-case a after get matches the field name, so bean introspection derives the
	 * property aMap_longitude; renaming the method or the field would change that property name.
	 */
	public Double getaMap_longitude() {
		return aMap_longitude;
	}

	public void setaMap_longitude(Double aMap_longitude) {
		this.aMap_longitude = aMap_longitude;
	}

	public Double getaMap_latitude() {
		return aMap_latitude;
	}

	public void setaMap_latitude(Double aMap_latitude) {
		this.aMap_latitude = aMap_latitude;
	}

	/**
	 * Same naming rule as the aMap accessors, giving the property bMap_longitude.
	 */
	public Double getbMap_longitude() {
		return bMap_longitude;
	}

	public void setbMap_longitude(Double bMap_longitude) {
		this.bMap_longitude = bMap_longitude;
	}

	public Double getbMap_latitude() {
		return bMap_latitude;
	}

	public void setbMap_latitude(Double bMap_latitude) {
		this.bMap_latitude = bMap_latitude;
	}

	/**
	 * Kept as an opaque string; this class never parses or validates it.
	 */
	@Override
	public String getExtendJson()
	{
		return extendJson;
	}

	@Override
	public void setExtendJson(String extendJson) {
		this.extendJson=extendJson;
		
	}

	/**
	 * Plain string with no format enforced here.
	 */
	@Override
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	@Override
	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy=lastModifiedBy;
		
	}

}
