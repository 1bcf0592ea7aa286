/*
 * Validates history-query parameters and turns them into query objects for
 * IQueryHistoryDataService, either marker-based or numbered pages. Both paths check the device
 * code, factor list, time range and page size. They then keep only factor codes the device really
 * has, via getRealFactorCodes, and look up the device type. Finally they fill the query and wrap
 * the service answer in a success Result. The numbered-page path also takes optional factor tags
 * as a JSON object, which must parse to a map with at most one non-empty key.
 */
package com.valdanix.platform.dss.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dss.constant.OrderEnum;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageQuery;
import com.valdanix.platform.dss.dto.DeviceHistoryQuery;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.service.IQueryHistoryData;
import com.valdanix.platform.dss.service.IQueryHistoryDataService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;
import com.valdanix.platform.util.ParamCheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 历史数据查询
 *
 */
@Service
public class QueryHistoryDataImpl implements IQueryHistoryData {

	private static Logger log = LoggerFactory.getLogger(QueryHistoryDataImpl.class);
	
	@Autowired
	private IQueryHistoryDataService queryHistoryDataService;
	@Autowired
	private DeviceService deviceService;
	
	/**
	 * 查询历史数据 
	 * @param deviceCode 设备编码
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param marker 游标
	 * @param pageSize 每页大小
	 * @param order 排序方式：asc 升序/desc 降序
	 * @param needCount 是否需要返回总数
	 * @param factorCodes 因子列表
	 * @param isRaw 所传因子编码是否为原生编码
	 */
	public Result<DeviceHistoryData> getHistoryData(String deviceCode,Long startTime,
			Long endTime,String marker,Integer pageSize,String order,Boolean needCount, List<String> factorCodes,Boolean isRaw) {
		
		//参数校验
		ParamCheckUtil.notEmpty(deviceCode, ErrorCode.PARAM_EMPTY, "deviceCode");
		// An empty or null factor list fails before any device lookup is made.
		ParamCheckUtil.isTrue(factorCodes != null && factorCodes.size() > 0, ErrorCode.PARAM_EMPTY, "factorCodes");
		
		ParamCheckUtil.notNull(startTime, ErrorCode.PARAM_EMPTY, "startTime");
		ParamCheckUtil.notNull(endTime, ErrorCode.PARAM_EMPTY, "endTime");
		// The range must be strictly increasing: start 1000 with end 1000 fails just like start
		// 2000 with end 1000.
		ParamCheckUtil.isTrue(endTime > startTime, ErrorCode.PARAM_TIME_INVALID, "");
		
		ParamCheckUtil.notNull(pageSize, ErrorCode.PARAM_EMPTY, "pageSize");
		// The null part repeats the check above; zero or negative sizes fail with the page-invalid
		// code.
		ParamCheckUtil.isTrue(pageSize != null && pageSize > 0, ErrorCode.PARAM_PAGE_INVALID, "pageSize");
		
		// 裁剪因子，获取真正的因子编码
		List<String> realFactorCodes = getRealFactorCodes(deviceCode, factorCodes, isRaw);
		
        String deviceType = deviceService.getDeviceType(deviceCode);
		
		// The codes set on the query are the filtered ones, which can be fewer than requested, or
		// none, when the device does not know them.
		DeviceHistoryQuery query = new DeviceHistoryQuery();
		query.setDeviceCode(deviceCode);
		query.setDeviceType(deviceType);
		query.setStartTime(startTime);
		query.setEndTime(endTime);
		// DESC is given to OrderEnum.getDefaultOrder as the default when the order string does not
		// supply one.
		query.setOrder(OrderEnum.getDefaultOrder(order, OrderEnum.DESC).getValue());
		query.setFactorCodes(realFactorCodes);
		if("".equals(marker)) {   //空游标按无游标处理
			query.setMarker(null);
		} else {
			query.setMarker(marker);
		}
		// needCount is set only when given, leaving the query's own default otherwise.
		if (needCount != null) {
			query.setNeedCount(needCount);
		}
		query.setPageSize(pageSize);
		query.setRaw(isRaw);
		return Result.newSuccess(queryHistoryDataService.getHistoryData(query));
	}

	@Override
	public Result<DeviceHistoryPageData> getHistoryPageData(String deviceCode, Long startTime, Long endTime,
			Integer pageNum, Integer pageSize, String order, List<String> factorCodes, Boolean isRaw, String factorTagsJsonStr) {
		//参数校验
		ParamCheckUtil.notEmpty(deviceCode, ErrorCode.PARAM_EMPTY, "deviceCode");
		ParamCheckUtil.isTrue(factorCodes != null && factorCodes.size() > 0, ErrorCode.PARAM_EMPTY, "factorCodes");
		
		ParamCheckUtil.notNull(startTime, ErrorCode.PARAM_EMPTY, "startTime");
		ParamCheckUtil.notNull(endTime, ErrorCode.PARAM_EMPTY, "endTime");
		ParamCheckUtil.isTrue(endTime > startTime, ErrorCode.PARAM_TIME_INVALID, "");
		
		ParamCheckUtil.notNull(pageNum, ErrorCode.PARAM_EMPTY, "pageNum");
		ParamCheckUtil.isTrue(pageNum != null && pageNum > 0, ErrorCode.PARAM_PAGE_INVALID, "pageNum");
		
		ParamCheckUtil.notNull(pageSize, ErrorCode.PARAM_EMPTY, "pageSize");
		ParamCheckUtil.isTrue(pageSize != null && pageSize > 0, ErrorCode.PARAM_PAGE_INVALID, "pageSize");
		
		//校验传递参数,并将传参装换成为Map<String,String>
		Map<String, String> factorTags = new HashMap<>();
		// An absent or empty string skips parsing and leaves factorTags as the empty map created
		// above.
		if(!StringUtils.isEmpty(factorTagsJsonStr)) {
			try {
				// The cast is inside the try, so text that parses to something other than an
				// object, such as a JSON array, is reported as the same parameter error.
				factorTags = (Map) JSONObject.parse(factorTagsJsonStr);
			} catch (Exception e) {
				log.error(e.getMessage());
				throw new ParamErrorException(ErrorCode.PARAM_ERR, new Object[]{"所传参数'factorTagsJsonStr'应是Map<String, String>类型的json字符串"});
			}
			if(factorTags != null && factorTags.size() != 0) {
				// At most one tag key is accepted: an object with key a passes, one with keys a
				// and b fails.
				if(factorTags.keySet().size() > 1) {
					throw new ParamErrorException(ErrorCode.PARAM_ERR, new Object[]{"所传参数'factorTagsJsonStr'的key至多一个"});
				}
				for(String tagKey : factorTags.keySet()) {
					if(StringUtils.isEmpty(tagKey)) {
						throw new ParamErrorException(ErrorCode.PARAM_ERR, new Object[]{"所传参数'factorTagsJsonStr'的key不能为空"});
					}
				}
			}
		}
		
		// 裁剪因子，获取真正的因子编码
		List<String> realFactorCodes = getRealFactorCodes(deviceCode, factorCodes, isRaw);
		
        String deviceType = deviceService.getDeviceType(deviceCode);
		
		DeviceHistoryPageQuery query = new DeviceHistoryPageQuery();
		query.setDeviceCode(deviceCode);
		query.setDeviceType(deviceType);
		query.setStartTime(startTime);
		query.setEndTime(endTime);
		query.setOrder(OrderEnum.getDefaultOrder(order, OrderEnum.DESC).getValue());
		query.setFactorCodes(realFactorCodes);
		query.setPageNum(pageNum);
		query.setPageSize(pageSize);
		query.setRaw(isRaw);
		query.setFactorTags(factorTags);
		return Result.newSuccess(queryHistoryDataService.getHistoryPageData(query));
	}

	/**
	 * 裁剪因子编码,获取真正的因子编码
	 * @param deviceCode 设备编码
	 * @param factorCodes 所传因子编码(组)
	 * @param isRaw   所传因子编码是否为原生编码
	 * @return  真正的因子编码
	 */
	private List<String> getRealFactorCodes(String deviceCode, List<String> factorCodes, Boolean isRaw) {
		// The result follows the order of factorCodes and keeps duplicates as they were passed.
		List<String> realFactorCodes = new ArrayList<>();
		// For raw codes, each one is translated through the device's raw-to-code map: raw r1
		// mapped to c1 yields c1. A code with no mapping, or an empty one, is logged and dropped.
		if(isRaw) {
			Map<String, String> rawCodeMap = deviceService.getRawCodeAndCodeMap(deviceCode);
			for(String factorCode : factorCodes) {
				String realFactorCode = rawCodeMap.get(factorCode);
				if(StringUtils.isEmpty(realFactorCode)) {
					log.info("设备编码:{}, 因子原生编码:{}对应因子编码未找到", deviceCode, factorCode);
					continue;
				}
				realFactorCodes.add(realFactorCode);
			}
		} else {
			// Otherwise codes are kept unchanged, but only those the device lists among its
			// factors.
			List<FactorDssDto> factors = deviceService.getFactorsByDevice(deviceCode);
			List<String> allFactorCode = factors.stream().map(factor -> factor.getFactorCode()).collect(Collectors.toList());
			for(String factorCode : factorCodes) {			
				// contains on a list means a linear scan of the device's factor codes for each
				// requested code.
				if(allFactorCode.contains(factorCode)) {
					realFactorCodes.add(factorCode);
					continue;
				}
				log.info("设备编码:{}, 因子编码:{}未找到", deviceCode, factorCode);
			}
		}
		return realFactorCodes;
	}

}
