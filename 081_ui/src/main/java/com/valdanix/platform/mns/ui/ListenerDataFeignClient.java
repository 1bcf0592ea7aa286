/*
 * Client-side proxy for the listener operations of ListenerData. Spring Cloud OpenFeign builds an
 * implementation that turns each call into an HTTP request to the service registered as "mns" and
 * decodes the reply into a Result. When a remote call fails, the matching method of
 * ListenerDataFeignFallback supplies the result instead.
 */
package com.valdanix.platform.mns.ui;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.service.ListenerData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The name is a service id resolved through discovery rather than a host address.
 */
@FeignClient(name = "mns", fallback = ListenerDataFeignFallback.class)
public interface ListenerDataFeignClient extends ListenerData {
	@Override
	@RequestMapping(value = "/listener/create", method = RequestMethod.POST)
	public Result<ListenerDto> create(@RequestBody ListenerDto listenerDto);

	/**
	 * The id is sent as the query parameter id of a DELETE request, not in a body.
	 */
	@Override
	@RequestMapping(value = "/listener/delete", method = RequestMethod.DELETE)
	public Result<?> delete(@RequestParam("id") Long id);

	@Override
	@RequestMapping(value = "/listener/update", method = RequestMethod.PUT)
	public Result<ListenerDto> update(@RequestBody ListenerDto listenerDto);

	/**
	 * The filters id, name and tenantId are optional.
	 */
	@Override
	@RequestMapping(value = "/listener/query", method = RequestMethod.GET)
	public Result<QueryResult<ListenerDto>> query(@RequestParam(value = "id", required = false) Long id,
			@RequestParam(value = "name", required = false) String name,
			@RequestParam(value = "tenantId", required = false) String tenantId,
			@RequestParam(value = "pageIndex", defaultValue = "1") Integer pageIndex,
			@RequestParam(value = "pageSize", defaultValue = "10") Integer pageSize);

}
