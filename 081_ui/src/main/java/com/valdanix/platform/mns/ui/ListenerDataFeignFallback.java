/*
 * Fallback for ListenerDataFeignClient: each method ignores its arguments and returns
 * Result.newFaild with a fixed message naming the failed operation, so callers get a failed Result
 * instead of an exception.
 */
package com.valdanix.platform.mns.ui;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.service.ListenerData;

public class ListenerDataFeignFallback implements ListenerData {

	@Override
	public Result<ListenerDto> create(ListenerDto listenerDto) {
		return Result.newFaild("创建失败");
	}

	@Override
	public Result<?> delete(Long id) {
		return Result.newFaild("删除失败");

	}

	@Override
	public Result<ListenerDto> update(ListenerDto listenerDto) {
		return Result.newFaild("更新失败");

	}

	@Override
	public Result<QueryResult<ListenerDto>> query(Long id, String name, String tenantId, Integer pageIndex,
			Integer pageSize) {
		return Result.newFaild("查询失败");

	}

}
