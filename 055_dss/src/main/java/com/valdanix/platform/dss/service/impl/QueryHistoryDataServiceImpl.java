/*
 * Passes history queries straight to DssRepository, one repository method per page style,
 * returning its result unchanged. It makes no checks of its own, so any validation must already be
 * done on the query it receives.
 */
package com.valdanix.platform.dss.service.impl;

import com.valdanix.platform.dss.dao.DssRepository;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageQuery;
import com.valdanix.platform.dss.dto.DeviceHistoryQuery;
import com.valdanix.platform.dss.service.IQueryHistoryDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryHistoryDataServiceImpl implements IQueryHistoryDataService {

	@Autowired
	private DssRepository repository;
	
	@Override
	public DeviceHistoryData getHistoryData(DeviceHistoryQuery query) {
		return repository.queryHistoryData(query);
	}

	@Override
	public DeviceHistoryPageData getHistoryPageData(DeviceHistoryPageQuery query) {
		return repository.queryHistoryPageData(query);
	}

}
