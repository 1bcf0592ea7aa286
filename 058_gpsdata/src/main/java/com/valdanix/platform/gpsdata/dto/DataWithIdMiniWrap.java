/*
 * Read-only view over a FullMiniDto that returns five of its values as primitives.
 */
package com.valdanix.platform.gpsdata.dto;

/**
 * DataWithId实体类简化字段
 */
public class DataWithIdMiniWrap{

	private FullMiniDto gpsMiniFullData;
	
	/**
	 * No setters: each getter reads the wrapped object at call time, so the view reflects later
	 * changes to it.
	 */
	public DataWithIdMiniWrap(FullMiniDto gpsMiniFullData){
		this.gpsMiniFullData=gpsMiniFullData;
	}
	
	public String getA() {
		return gpsMiniFullData.getA();
	}

	public long getB() {
		return gpsMiniFullData.getB();
	}

	public double getC() {
		return gpsMiniFullData.getC();
	}

	public double getD() {
		return gpsMiniFullData.getD();
	}

	public int getQ() {
		return gpsMiniFullData.getQ();
	}

}
