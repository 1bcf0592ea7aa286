/*
 * Answers current-data queries for devices by asking DataCache first and falling back to
 * DssRepository. Each device's type and filtered factor codes come from DeviceService. The
 * single-device path treats a null cache result as a miss. The batch path builds one DeviceInfo
 * per non-null code and hands the list to the cache through a callback. It then refills, from the
 * repository, each result whose factor values are null or empty.
 */
package com.valdanix.platform.dss.service.impl;

import com.valdanix.platform.dss.cache.DataCache;
import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.service.IQueryDataService;
import com.valdanix.platform.dss.util.FilterUtil;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryDataServiceImpl implements IQueryDataService {

	@Autowired
	private DssRepository repository;
	@Autowired
	private DataCache dataCache;
	@Autowired
	private DeviceService deviceService;
	@Override
	public FactorsData getData(String deviceCode,Boolean isRaw) {
		//先去查缓存
		 String deviceType = deviceService.getDeviceType(deviceCode);
		List<String> factors = FilterUtil.getValidFactorCodesByDevice(deviceService.getFactorsByDevice(deviceCode));
		// The same filtered factor list is reused for the repository fallback, so both sources are
		// asked for the same codes.
		FactorsData data = dataCache.getRealTimeData(deviceCode, deviceType, factors, isRaw);
		if (data == null) {
			//缓存未找到，去查库
			data = repository.getData(deviceCode, deviceType, factors, isRaw);
		}
		return data;
	}
	@Override
	public List<FactorsData> getDataBatch(List<String> deviceCodes,Boolean isRaw) {
		//调用缓存接口批量查找缓存
		final List<DataCache.DeviceInfo> deviceInfos = new LinkedList<DataCache.DeviceInfo>();
		for(String deviceCode:deviceCodes) {
			// Null codes are skipped here, so no DeviceInfo is built for them and the cache is
			// never asked about them.
			if(deviceCode == null) {
				continue;
			}
	        String deviceType = deviceService.getDeviceType(deviceCode);
			DataCache.DeviceInfo deviceInfo = new DataCache.DeviceInfo(deviceCode,deviceType);
	        deviceInfos.add(deviceInfo );
		}

		List<FactorsData> results = dataCache.getRealTimeDataBatch(new DataCache.RealTimeDataBatchCallback() {  
            @Override  
            public List<DataCache.DeviceInfo> getDeviceInfos() {  
                return deviceInfos;  
            }  
        },isRaw);  
		
		for(FactorsData factorsData:results) {
			// A result is a miss when its value map is null or empty. Only misses cost a factor
			// lookup and a repository query.
			if(factorsData.getFactorValues() == null || factorsData.getFactorValues().size() <= 0) {
				//缓存未找到，去查库
				List<String> factors = FilterUtil.getValidFactorCodesByDevice(deviceService.getFactorsByDevice(factorsData.getDeviceCode()));
				FactorsData data = repository.getData(factorsData.getDeviceCode(), factorsData.getDeviceType(), factors, isRaw);
				// The repository's values are copied into the object the cache returned, so the
				// list order from the cache is kept.
				factorsData.setFactorValues(data.getFactorValues());
			}
		}
		return results;
	}
}
