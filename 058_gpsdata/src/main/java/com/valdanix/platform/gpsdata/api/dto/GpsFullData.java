/*
 * Presents a GpsMiniFullData under descriptive property names for the IVehicleData contract. The
 * same instance is passed to BasePositionDto's constructor and also kept here, so the inherited
 * time, coordinate, mileage, speed and status-bit accessors and the ones in this class read and
 * write one shared object. Each property getter or setter delegates to one short-named accessor of
 * that object with no conversion. A change made through either layer, or directly on the wrapped
 * object, shows through both.
 */
package com.valdanix.platform.gpsdata.api.dto;

import com.valdanix.platform.gpsdata.dto.BasePositionDto;
import com.valdanix.platform.gpsdata.dto.IVehicleData;

import java.beans.Transient;

/**
 * Gps包含全部字段的对象
 */
public class GpsFullData extends BasePositionDto implements IVehicleData {
	
	/**
	 * Same object the superclass holds; it is assigned only in the constructor.
	 */
	private GpsMiniFullData gpsMiniFullData;
	
	public GpsFullData(){
		// Starts from a new GpsMiniFullData so every delegating accessor has an object to call.
		this(new GpsMiniFullData());
	}
	
	public GpsFullData(GpsMiniFullData gpsMiniFullData){
		// Handing the instance up before storing it is what makes both layers share state; passing
		// a different object here would split the fields between two copies.
		super(gpsMiniFullData);
		this.gpsMiniFullData=gpsMiniFullData;
	}
	
	/**
	 * ID
	 */
	public String getId(){
		return gpsMiniFullData.getId();
	}
	
	public void setId(String id){
		gpsMiniFullData.setId(id);
	}
	
	@Override
	public String getGuid(){
		// The guid property is kept in the wrapped object's A value; setGuid writes the same slot.
		return gpsMiniFullData.getA();
	}

	@Override
	public void setGuid(String guid){
		gpsMiniFullData.setA(guid);
	}
	
	/**
	 * 行驶方向
	 */
	@Override
	public Double getGpsDirection(){
		return gpsMiniFullData.getE();
	}
	
	@Override
	public void setGpsDirection(Double gpsDirection) {
		gpsMiniFullData.setE(gpsDirection);
	}
	
	/**
	 * 海拔高度
	 */
	@Override
	public Double getAltitude(){
		return gpsMiniFullData.getG();
	}
	
	@Override
	public void setAltitude(Double altitude) {
		gpsMiniFullData.setG(altitude);
	}
	
	/**
	 * 卫星数 
	 */
	@Override
	public Integer getGpsCount(){
		return gpsMiniFullData.getJ();
	}
	
	@Override
	public void setGpsCount(Integer gpsCount) {
		gpsMiniFullData.setJ(gpsCount);
	}
	
	/**
	 * 模拟量
	 */
	@Override
	public Integer getAnalog0(){
		return gpsMiniFullData.getM();
	}
	
	@Override
	public void setAnalog0(Integer analog0) {
		gpsMiniFullData.setM(analog0);
	}

	@Override
	public Integer getAnalog1(){
		return gpsMiniFullData.getN();
	}
	
	@Override
	public void setAnalog1(Integer analog1) {
		gpsMiniFullData.setN(analog1);
	}
	
	@Override
	public Integer getAnalog2(){
		return gpsMiniFullData.getO();
	}
	
	@Override
	public void setAnalog2(Integer analog2) {
		gpsMiniFullData.setO(analog2);
	}
	
	@Override
	public Integer getAnalog3(){
		return gpsMiniFullData.getP();
	}
	
	@Override
	public void setAnalog3(Integer analog3) {
		gpsMiniFullData.setP(analog3);
	}
	
	public String getLngLatDoneJson(){
		return gpsMiniFullData.getS();
	}
	
	public void setLngLatDoneJson(String lngLatDoneJson){
		gpsMiniFullData.setS(lngLatDoneJson);
	}
	
	/**
	 * 拓展字段JSON
	 */
	@Override
	public String getExtendJson(){
		return gpsMiniFullData.getX();
	}

	@Override
	public void setExtendJson(String extendJson) {
		gpsMiniFullData.setX(extendJson);
	}
	
	@Override
	public String getLastModifiedBy(){
		return gpsMiniFullData.getT();
	}
	
	@Override
	public void setLastModifiedBy(String lastModifiedBy){
		gpsMiniFullData.setT(lastModifiedBy);
	}
	
	/**
	 * java.beans.Transient flags this property as transient for bean introspection, setting the
	 * raw wrapped object apart from the flattened properties.
	 */
	@Transient
	public GpsMiniFullData getGpsMiniFullData() {
		return gpsMiniFullData;
	}

	@Override
	public String toString() {
		// Prints only the wrapped object, so the output shows short-named raw values rather than
		// these property names.
		return "GpsFullData{" +
				"gpsMiniFullData=" + gpsMiniFullData +
				'}';
	}
}
