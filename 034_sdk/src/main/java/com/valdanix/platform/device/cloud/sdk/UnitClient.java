/*
 * Calls the device cloud's unit endpoints for IUnitService callers. Each method builds a
 * VtxHttpRequest on a path from getServiceURI, sends tenantId and its arguments through
 * getEmptyIfNull, and returns the Result that the inherited httpClient produces for the type named
 * by a ParameterizedTypeReference. Queries use GET, save and update POST the DTO as UTF-8
 * fastjson, and deleteUnits POSTs the ids as a multi-valued parameter.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IUnitService;
import com.valdanix.platform.dis.dto.UnitDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component. Requests are method locals, so the only state shared across
 * calls is what DeviceCloudClient holds.
 */
@Component
public class UnitClient extends DeviceCloudClient implements IUnitService {
	@Override
	public Result<BasePageResultDto<UnitDto>> findUnitPage(String tenantId, String code, String name,
			Boolean isStandard, Integer page, Integer rows) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/unit/findPage"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("code", getEmptyIfNull(code))
				.withParam("name", getEmptyIfNull(name))
				.withParam("isStandard", getEmptyIfNull(isStandard))
				.withParam("page", getEmptyIfNull(page))
				.withParam("rows", getEmptyIfNull(rows))
				.complete();
			// The response is decoded as the paged unit result. HTTP or decoding failures from
			// execute are not caught by this method.
			Result<BasePageResultDto<UnitDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<BasePageResultDto<UnitDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			// A URISyntaxException from building the request becomes the cause of an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<List<UnitDto>> findUnitList(String tenantId, String code, String name, Boolean isStandard) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/unit/findList"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("code", getEmptyIfNull(code))
				.withParam("name", getEmptyIfNull(name))
				.withParam("isStandard", getEmptyIfNull(isStandard))
				.complete();
			Result<List<UnitDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<UnitDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<UnitDto> findUnitById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/unit/findById"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("id", getEmptyIfNull(id))
				.complete();
			Result<UnitDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<UnitDto>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<Long> saveUnit(String tenantId, UnitDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The body is the fastjson form of dto, encoded as UTF-8. tenantId
			// is still sent as a query parameter.
			request.withUri(this.getServiceURI("/device/cloud/dis/unit/save"))
				.withHttpMethod(HttpMethodName.POST)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
				.complete();
			Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<Boolean> updateUnit(String tenantId, UnitDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/unit/update"))
				.withHttpMethod(HttpMethodName.POST)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
				.complete();
			Result<Boolean> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Boolean>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<Boolean> deleteUnits(String tenantId, Long[] ids) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/unit/deletes"))
				.withHttpMethod(HttpMethodName.POST)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParams("ids", getEmptyIfNull(ids))
				.complete();
			Result<Boolean> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Boolean>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
}
