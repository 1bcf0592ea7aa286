/*
 * Adapts ListenerServiceImpl to the ListenerData API. Each method delegates to the service and
 * wraps its return in a success Result; exceptions from the service propagate unchanged rather
 * than becoming a failed Result.
 */
package com.valdanix.platform.mns.service.impl;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.dto.ListenerQueryFilterDto;
import com.valdanix.platform.mns.service.ListenerData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class ListenerDataImpl implements ListenerData {

	@Autowired
	private ListenerServiceImpl listenerService;
	@Override
	public Result<ListenerDto> create(ListenerDto listenerDto) {
		ListenerDto dto = listenerService.create(listenerDto);
		return Result.newSuccess(dto);
	}

	@Override
	public Result<?> delete(Long id) {
		listenerService.delete(id);
		return Result.newSuccess();
	}

	@Override
	public Result<ListenerDto> update(ListenerDto listenerDto) {
		ListenerDto update = listenerService.update(listenerDto);
		return Result.newSuccess(update);
	}

	@Override
	public Result<QueryResult<ListenerDto>> query(Long id, String name, String tenantId, Integer pageIndex, Integer pageSize) {
		ListenerQueryFilterDto filter = new ListenerQueryFilterDto();
		filter.setId(id);
		filter.setName(name);
		filter.setTenantId(tenantId);
		filter.setPageIndex(pageIndex);
		filter.setPageSize(pageSize);
		Page<ListenerDto> query = listenerService.query(filter);
		QueryResult<ListenerDto> queryResult = new QueryResult<>(query.getContent(), query.getTotalElements());
		return Result.newSuccess(queryResult);
	}
}
