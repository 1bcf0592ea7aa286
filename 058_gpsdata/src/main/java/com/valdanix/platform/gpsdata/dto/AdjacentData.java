/*
 * Holds two timestamps around a queried instant: the nearest state switch before it and the
 * nearest after it.
 */
package com.valdanix.platform.gpsdata.dto;

/**
 * 查询距离某一时间点的状态切换数据
 */
public class AdjacentData {

	public AdjacentData(){}
	
	/**
	 * Both arguments are stored as given, so a null stays null.
	 */
	public AdjacentData(Long preTime,Long curTime){
		this.preTime=preTime;
		this.curTime=curTime;
	}
	
	/**
	 * 距离指定时间戳往前最近的切换数据
	 */
	private Long preTime;
	
	/**
	 * 距离指定时间戳往后最近的切换数据
	 */
	private Long curTime;

	public Long getPreTime() {
		return preTime;
	}

	public void setPreTime(Long preTime) {
		this.preTime = preTime;
	}

	public Long getCurTime() {
		return curTime;
	}

	public void setCurTime(Long curTime) {
		this.curTime = curTime;
	}
	
}
