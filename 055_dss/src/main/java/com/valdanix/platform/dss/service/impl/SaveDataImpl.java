/*
 * Validates incoming raw device readings and passes them to IDataStoreService, as live or fill-in
 * data, singly or in batches. The single-record methods treat a null record or empty values as a
 * no-op success. They then run checkRawData and checkTime, which throw on bad input. The batch
 * methods run checkRawData on every record and fail on the first bad one. Records stamped more
 * than three days ahead of now are logged and dropped rather than failing the call.
 */
package com.valdanix.platform.dss.service.impl;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.service.IDataStoreService;
import com.valdanix.platform.dss.service.ISaveData;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SaveDataImpl implements ISaveData {
	private Logger log = LoggerFactory.getLogger(SaveDataImpl.class);

	@Autowired
	IDataStoreService dataStoreService;
	
    /**
     * 保存实时数据
     */
	public Result saveRealTimeData(FactorsRawData data) {
		
		if (data == null) {
			return Result.newSuccess();
		}
		if (data.getFactorValues() == null || 
				data.getFactorValues().size() == 0) {
			log.info("rawData factor values is empty:{}", data);
			return Result.newSuccess();
		}
		// checkRawData has to run first: it guarantees a non-null datetime before checkTime
		// subtracts from it.
		checkRawData(data);
		checkTime(data.getDeviceCode(), data.getDatetime());
		dataStoreService.saveRealTimeData(data);
		return Result.newSuccess();
	}
	
	
    /**
     * 批量保存实时数据
     */
	public Result saveRealTimeDataBatch(FactorsRawData[] data) {
		// Null or empty arrays return success without calling the store.
		if (data == null || data.length == 0) {
			return Result.newSuccess();
		}
		
		List<FactorsRawData> dataList = Arrays.asList(data);
		// Three days is 259,200,000 ms. A record at now plus four days is dropped, one at exactly
		// now plus three days is kept because the test is strictly greater.
		Long days = TimeUnit.DAYS.toMillis(3);
		Long now = System.currentTimeMillis();
		
		List<FactorsRawData> screenedDataList = new ArrayList<FactorsRawData>();
		for (FactorsRawData frd : dataList) {
			// Unlike the single-record method, records with null or empty values are not skipped.
			// checkRawData lets empty maps pass, so such records reach the store.
			checkRawData(frd);
			if (frd.getDatetime() - now > days) {
				log.error("设备: {}, datetime: {}, 不能超过当前系统时间3天",frd.getDeviceCode(),frd.getDatetime());
				continue;
			}
			screenedDataList.add(frd);
		}
		
		// The screened list may be empty when every record was too far ahead; it is still passed
		// to the store.
		dataStoreService.saveRealTimeDataBatch(screenedDataList);
		return Result.newSuccess();
	}
	
	
	/**
     * 保存补录数据
     */
	public Result saveFillInData(FactorsRawData data) {
		
		if (data == null) {
			return Result.newSuccess();
		}
		if (data.getFactorValues() == null || 
				data.getFactorValues().size() == 0) {
			log.info("rawData factor values is empty:{}", data);
			return Result.newSuccess();
		}
		checkRawData(data);
		checkTime(data.getDeviceCode(), data.getDatetime());
		dataStoreService.saveFillInData(data);
		return Result.newSuccess();
	}
	
	
    /**
    * 批量补录数据
     */
	public Result saveFillInDataBatch(FactorsRawData[] data) {
		if (data == null || data.length == 0) {
			return Result.newSuccess();
		}
		List<FactorsRawData> dataList = Arrays.asList(data);
		Long days = TimeUnit.DAYS.toMillis(3);
		Long now = System.currentTimeMillis();
		List<FactorsRawData> screenedDataList = new ArrayList<FactorsRawData>();
		// Same screening as the live batch: each record is validated, then far-future ones are
		// dropped with an error log.
		for (FactorsRawData frd : dataList) {
			checkRawData(frd);
			if (frd.getDatetime() - now > days) {
				log.error("设备: {}, datetime: {}, 不能超过当前系统时间3天",frd.getDeviceCode(),frd.getDatetime());
				continue;
			}
			screenedDataList.add(frd);
		}
		dataStoreService.saveFillInDataBatch(screenedDataList);
		return Result.newSuccess();
	}
	
	
	/**
	 * Throws with code 10007 when datetime is more than three days after the current clock. Past
	 * times of any age pass.
	 */
	private void checkTime(String deviceCode, Long datetime) {
		Long days = TimeUnit.DAYS.toMillis(3);
		if (datetime - System.currentTimeMillis() > days) {
			StringBuffer sb = new StringBuffer("设备: ");
			sb.append(deviceCode); 
			sb.append(", datetime: ");
			sb.append(datetime);
			sb.append(", 不能超过当前系统时间3天");
			throw new ParamErrorException(Integer.valueOf(10007), sb.toString());
		}
	}

	
	/**
	 * Requires a non-empty device code and a non-null datetime. Factor entries are checked only
	 * when the map has entries, and each needs a non-empty key and a non-null value. Device code
	 * is checked first, so a record missing both reports deviceCode.
	 */
	public void checkRawData(FactorsRawData data) {
		if (StringUtils.isEmpty(data.getDeviceCode())) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"deviceCode"});
		}
		
		if (data.getFactorValues() != null && data.getFactorValues().size() != 0) {
			for(Map.Entry<?, ?> entry : data.getFactorValues().entrySet()) {
				if (StringUtils.isEmpty(entry.getKey())) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"factorCode"});
				}
				if (entry.getValue() == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"value"});
				}
			}
		}
		if (data.getDatetime() == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"datetime"});
		}
	}

}
