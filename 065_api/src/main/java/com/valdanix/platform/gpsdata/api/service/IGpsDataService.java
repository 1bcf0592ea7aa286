package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.List;

/**
 * Reads real-time and historical GPS records by guid. The two query methods take the same time
 * range, paging and sort arguments and differ only in returning GpsData or GpsFullData.
 */
public interface IGpsDataService {

	/**
	 * 获取车辆实时数据
	 * @param guid
	 */
	GpsFullData getRealTimeGpsFullData(String guid);
	
	/**
	 * 批量获取车辆实时数据
	 * @param guid
	 */
	List<GpsFullData> getRealTimeGpsFullDataBatch(String ...guid);

	
	/**
	 * 查询车辆实时数据数据
	 * @param guid	如果是null或者空串则表示全列表
	 * @param startTime  开始时间
	 * @param endTime    结束时间
	 * @param pageNo	  第几页
	 * @param pageSize	  一页多少条
	 * @param sort  	  时间排序（如果没有则页面默认时间正序），asc,desc
	 */
	Result<QueryResult<GpsFullData>> queryGpsFullData(String guid, long startTime,
                                               long endTime, int pageNo, int pageSize, String sort);
	
	/**
	 * 查询GPS数据
	 * @param guid	如果是null或者空串则表示全列表
	 * @param startTime  开始时间
	 * @param endTime    结束时间
	 * @param pageNo	  第几页
	 * @param pageSize	  一页多少条
	 * @param sort  	  时间排序（如果没有则页面默认时间正序），asc,desc
	 */
	Result<QueryResult<GpsData>> queryGpsData(String guid, long startTime,
                                       long endTime, int pageNo, int pageSize, String sort);
}
