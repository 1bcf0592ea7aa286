package com.valdanix.platform.dss.dao;

import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageQuery;
import com.valdanix.platform.dss.dto.DeviceHistoryQuery;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

/**
 * data存储层
 *
 */
public interface DssRepository {
	/**
	 * data save
	 *
	 * @param factorsData
	 */
	void saveData(FactorsData factorsData);

	/**
	 * data save
	 *
	 * @param factorsDatas
	 */
	void saveDataBatch(List<FactorsData> factorsDatas);

	/*
	 * data获取
	 */
	FactorsData getData(String deviceCode, String deviceType,List<String> factorCodes,Boolean isLatestValue);

	/**
	 * 按时间范围查询历史数据
	 */
	DeviceHistoryData queryHistoryData(DeviceHistoryQuery query);

	/**
	 * 分页查询历史数据
	 */
	DeviceHistoryPageData queryHistoryPageData(DeviceHistoryPageQuery query);
}
