/*
 * Finds stops in a time-ordered GPS track. The five-argument getList walks the points once and
 * keeps one open stop that grows while speed stays at or under the threshold. That stop is kept
 * only if it lasts longer than the time threshold. A reporting gap longer than that threshold
 * becomes its own stop via stopOffline. The overload with a query window runs this scan, then
 * stretches the final stop toward the window end.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.StopPositionDto;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public class StopUtil {
	
	/**
	 * The defaults are 120,000 ms of dwell or gap time and a speed of 1.5 in the units of
	 * getGpsSpeed.
	 */
	public static final Long DEFAULT_STOP_TIME = 2*60*1000L;
	public static final Double DEFAULT_SPEED = 1.5D;

	public static List<StopPositionDto> getList(String guid, Integer day,Long startTime,Long endTime,
			List<GpsFullData> positionList, Long stopTime, Double speed) {
		List<StopPositionDto> stopList=getList(guid, day, positionList, stopTime, speed);
		if(CollectionUtils.isEmpty(stopList)){
			return stopList;
		}
		if(CollectionUtils.isEmpty(positionList)){
			return stopList;
		}
		
		GpsFullData lastGps=positionList.get(positionList.size()-1);
		
		long nowTime=System.currentTimeMillis();
		
		StopPositionDto lastStop = stopList.get(stopList.size() - 1);
		// A GPS point after the last stop's end means the vehicle reported again, so that stop is
		// left unchanged.
		if (lastStop.getEndTime() < lastGps.getGpsTime()){ 
			return stopList;
		}
		
		// This check uses the fixed default, not the caller's stopTime. Example: the stop ends at
		// 1,000,000, endTime is 1,500,000 and now is 1,300,000; the gap of 500,000 exceeds
		// 120,000, so the end becomes 1,300,000.
		if (endTime-lastStop.getEndTime() > DEFAULT_STOP_TIME) {
			// 停车后很久没上报点，停车延续到查询结束时间，结束时间不能晚于当前时间
			lastStop.setEndTime(endTime<=nowTime?endTime:nowTime);
			lastStop.setStopTime(lastStop.getEndTime()-lastStop.getStartTime());
		}
		
		return stopList;
	}
	/**
	 * 根据请求时间段中车辆gps点位数据进行停留识别
	 * 
	 * @param guid
	 * @param day
	 * @param positionList
	 * @param stopTime 停留时长阈值，为空时使用默认值
	 * @param speed 停留速度阈值，为空时使用默认值
	 * @return
	 */
	public static List<StopPositionDto> getList(String guid, Integer day,
			List<GpsFullData> positionList, Long stopTime, Double speed) {
		// If either threshold is null, both take their defaults, so a non-null partner is
		// discarded.
		if (stopTime == null || speed == null) {
			stopTime = DEFAULT_STOP_TIME;
			speed = DEFAULT_SPEED;
		}

		List<StopPositionDto> dtoList = Lists.newArrayList();

		GpsFullData lastData = null;
		StopPositionDto dto = null;
		for (int i = 0; i < positionList.size(); i++) {
			
			GpsFullData currData = positionList.get(i);
			Long currTime = currData.getGpsTime();
			Long lastTime = Objects.nonNull(lastData) ? lastData.getGpsTime() : null;
			
			//断点离线
			if (Objects.nonNull(lastData) && (currTime - lastTime) > stopTime) {
				if (Objects.nonNull(dto) && Objects.nonNull(dto.getStopTime()) && (dto.getStopTime() > stopTime)) {
					dtoList.add(dto);
				}
				dto = null;
				stopOffline(guid, day, lastData, currData, stopTime, dtoList);
			} else { //无断点
				if (currData.getGpsSpeed() <= speed) {//停留
					if (Objects.isNull(dto)) {
						dto = new StopPositionDto();
						dto.setGuid(guid);
						dto.setDay(day);
						dto.setDate(String.valueOf(day));
						// A stop opened by one point has no stopTime yet, so a lone slow point is
						// never kept.
						dto.setStartTime(currData.getGpsTime());
						dto.setLatitude(currData.getLatitude());
						dto.setLongitude(currData.getLongitude());

					} else {

						dto.setEndTime(currData.getGpsTime());
						dto.setStopTime(dto.getEndTime() - dto.getStartTime());

						// Without this step, a stop still open at the final point would be lost
						// when the loop ends.
						if(i==positionList.size()-1 && (dto.getStopTime()>stopTime)){ //末点为停留 仍旧入库（同断点）
							dtoList.add(dto);
							dto = null;
						}
					}
				} else { //非停留 有起始（下线 ； 开始行驶）
					if (Objects.nonNull(dto) && Objects.nonNull(dto.getStopTime()) && (dto.getStopTime() > stopTime)) {
						dtoList.add(dto);
					}
					dto = null;
				}
			}
			lastData = currData;
		}

		return dtoList;
	}


	private static void stopOffline(String guid, Integer day, GpsFullData last, GpsFullData curr, Long stopTime,
			List<StopPositionDto> resultList) {
		// Repeats the caller's gap check. The stop spans the gap and takes the position of the
		// point after it.
		long time = curr.getGpsTime() - last.getGpsTime();
		if (time <= stopTime) {
			return;
		} 
		StopPositionDto dto = new StopPositionDto();
		dto.setGuid(guid);
		dto.setDay(day);
		dto.setDate(String.valueOf(day));
		dto.setStartTime(last.getGpsTime());
		dto.setEndTime(curr.getGpsTime());
		dto.setStopTime(dto.getEndTime() - dto.getStartTime());
		dto.setLatitude(curr.getLatitude());
		dto.setLongitude(curr.getLongitude());

		resultList.add(dto);
	}
	

}
