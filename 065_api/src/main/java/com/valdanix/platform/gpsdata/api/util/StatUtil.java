/*
 * Builds one daily statistics record for a device from its GPS points. The raw list gives the
 * point count and the min/max speed. The segments from SegmentUtil.getSegments give mileage,
 * first/last time and position, segment count and run time. Average speed is derived last because
 * it needs both mileage and run time.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.StatisticsDto;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class StatUtil {

	/**
	 * 统计相关数据
	 * 
	 */
	public static StatisticsDto getStatisticsInfo(String guid, List<GpsFullData> list, Long guidDayTime) {
		StatisticsDto stat = new StatisticsDto();
		List<List<GpsFullData>> segmentList = SegmentUtil.getSegments(list);

		stat.setGuid(guid);
		stat.setDay(DateUtil.getDayInt(guidDayTime));
		stat.setGpsPointsNum(list.size());
		

		// 先计算最快最慢速度，再计算累计里程，然后计算时间、位置及运行时长
		setSpeed(stat, list);

		setAccMileage(stat, segmentList);
		
		setOtherStatistics(stat, segmentList);
		
		// Guards the division: when run time is zero, for example when every segment holds a
		// single point, the average is set to 0.
		if (stat.getAccuRunTime() == 0) {
			stat.setAvgSpeed(0D);
		} else {
			// Mileage is in km, so scaling by 3,600,000 turns a per-millisecond rate into km per
			// hour, e.g. 12.5 km over 1,800,000 ms gives 25.
			stat.setAvgSpeed((stat.getAccuMileage() / (stat.getAccuRunTime()))* 60 * 60 * 1000);
		}

		return stat;
	}

	/**
	 * 设置首末时间、首末位置、分段数及累计运行时长
	 * @param stat
	 * @param segmentList
	 */
	private static void setOtherStatistics(StatisticsDto stat, List<List<GpsFullData>> segmentList) {
		//首个分段的第一个点 末个分段的最后点
		//所有分段内的所有点 + 所有分段内的时长
		List<GpsFullData> allList=Lists.newArrayList();
		// Run time adds up each segment's own first-to-last span, so gaps between segments are not
		// counted.
		long accRuntime=0L;
		for(List<GpsFullData> segment:segmentList){
			// Empty segments are skipped here but still counted in segmentNum below.
			if(CollectionUtils.isEmpty(segment)){
				continue;
			}
			allList.addAll(segment);
			accRuntime+=segment.get(segment.size()-1).getGpsTime()-segment.get(0).getGpsTime();
		}
		
		// With no points in any segment, times, positions, segment count and run time are left
		// unset.
		if(allList.size()<=0){
			return ;
		}
		
		GpsFullData first=allList.get(0);
		GpsFullData last=allList.get(allList.size()-1);
		stat.setEarlTime(first.getGpsTime());
		stat.setLastTime(last.getGpsTime());
		stat.setEarlPosition(Joiner.on(",").join(first.getLongitude(),first.getLatitude()));
		stat.setLastPosition(Joiner.on(",").join(last.getLongitude(),last.getLatitude()));
		stat.setSegmentNum(segmentList.size());
		stat.setAccuRunTime(accRuntime);
	}

	/**
	 * 设置 最快 最慢速度 最快最慢需考虑多个分段
	 * @param stat
	 */
	private static void setSpeed(StatisticsDto stat, List<GpsFullData> list) {
		List<Double> speedList = list.stream().map(gps -> gps.getGpsSpeed()).collect(Collectors.toList());
		// The list must be non-empty, because Collections.max and min throw on an empty
		// collection.
		Double maxSpeed = Collections.max(speedList);
		Double minSpeed = Collections.min(speedList);
		stat.setMaxSpeed(maxSpeed);
		stat.setMinSpeed(minSpeed);
	}
	

	/**
	 * 设置当天累计里程（km）
	 * @param stat
	 * @param segmentList 
	 */
	private static void setAccMileage(StatisticsDto stat, List<List<GpsFullData>> segmentList) {
		double accMileage = 0.0D;
		for (List<GpsFullData> segment : segmentList) {
			accMileage += (getMileage(segment) / 1000.0);
		}

		BigDecimal b = new BigDecimal(accMileage);
		// Each segment's meters were divided by 1000, then the total is rounded half-up to two
		// decimals, e.g. 1234 m + 800 m = 2.034 km becomes 2.03.
		double halfAccMileage = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		stat.setAccuMileage(halfAccMileage);
	}
	
	

	/**
	 * 计算分段内相邻有效点位（经纬度均不为0）之间的累计距离
	 * @param list 分段内的点位
	 * @return 单位是米
	 */
	private static double getMileage(List<GpsFullData> list) {

		double mileage = 0.0D;

		List<GpsFullData> validList = Lists.newArrayList();
		for(int i=0;i<list.size();i++){
			// Points whose longitude or latitude is exactly 0 are dropped, so the distance runs
			// straight from the point before them to the point after.
			if(!(list.get(i).getLongitude()==0D || list.get(i).getLatitude()==0D)){
				validList.add(list.get(i));
			}
		}
		// Adds distances between consecutive valid points; fewer than two valid points give 0.
		for (int i = 0; i < validList.size() - 1; i++) {
			if ((i + 1) < validList.size()) {
				mileage += DistanceUtil.getDistance(validList.get(i), validList.get(i + 1));
			}
		}

		return mileage;
	}

}
