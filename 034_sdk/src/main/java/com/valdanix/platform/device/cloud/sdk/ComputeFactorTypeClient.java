/*
 * Implements IComputeFactorTypeService by turning each call into an HTTP request under
 * /device/cloud/dis/factorTypeCompute and returning the decoded Result. The queries (paged find,
 * list, find by id and existence check) use GET with their arguments as parameters. save and
 * update POST the FactorTypeComputeDto as a fastjson body encoded in UTF-8, and the bulk delete
 * POSTs the id array as parameters. Every request is closed with complete() before
 * httpClient.execute. URI errors are rethrown as RuntimeException.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IComputeFactorTypeService;
import com.valdanix.platform.dis.dto.FactorTypeComputeDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so it can be injected wherever IComputeFactorTypeService is
 * required.
 */
@Component
public class ComputeFactorTypeClient extends DeviceCloudClient implements IComputeFactorTypeService {

	/**
	 * Paging here uses page and rows rather than pageNum and pageSize, and the query filters by
	 * code, name and deviceTypeId. The result is a BasePageResultDto of FactorTypeComputeDto
	 * inside Result.
	 */
	@Override
	public Result<BasePageResultDto<FactorTypeComputeDto>> findComputeFactorTypePage(String tenantId, String code,
			String name, Long deviceTypeId, Integer page, Integer rows) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/findPage"))
					.withHttpMethod(HttpMethodName.GET)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withParam("code", getEmptyIfNull(code))

					.withParam("name", getEmptyIfNull(name))

					.withParam("deviceTypeId", getEmptyIfNull(deviceTypeId))

					.withParam("page", getEmptyIfNull(page))

					.withParam("rows", getEmptyIfNull(rows)).complete();

			// The anonymous subclass keeps the nested generic type available at runtime so execute
			// can decode the paged structure.
			return httpClient.execute(request,
					new ParameterizedTypeReference<Result<BasePageResultDto<FactorTypeComputeDto>>>() {
					});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes the same filters as the paged query but sends no page or rows, so all matching records
	 * come back as one list.
	 */
	@Override
	public Result<List<FactorTypeComputeDto>> findComputeFactorTypeList(String tenantId, String code, String name,
			Long deviceTypeId) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/findList"))
					.withHttpMethod(HttpMethodName.GET)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withParam("code", getEmptyIfNull(code))

					.withParam("name", getEmptyIfNull(name))

					.withParam("deviceTypeId", getEmptyIfNull(deviceTypeId)).complete();

			return httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<FactorTypeComputeDto>>>() {
					});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts the DTO as the body and expects Result<Long>. update below posts the same DTO type but
	 * expects Result<Boolean>.
	 */
	@Override
	public Result<Long> saveComputeFactorType(String tenantId, FactorTypeComputeDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/save"))
					.withHttpMethod(HttpMethodName.POST)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8)).complete();

			return httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {
			});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same request shape as save. Only the path and the Boolean result type differ.
	 */
	@Override
	public Result<Boolean> updateComputeFactorType(String tenantId, FactorTypeComputeDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/update"))
					.withHttpMethod(HttpMethodName.POST)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8)).complete();

			return httpClient.execute(request,
					new ParameterizedTypeReference<Result<Boolean>>() {
					});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches one record by id with a GET and decodes it into Result<FactorTypeComputeDto>.
	 */
	@Override
	public Result<FactorTypeComputeDto> findComputeFactorTypeById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/findById"))
					.withHttpMethod(HttpMethodName.GET)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withParam("id", getEmptyIfNull(id)).complete();

			return httpClient.execute(request,
					new ParameterizedTypeReference<Result<FactorTypeComputeDto>>() {
					});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes several records in one POST with no body. The ids array goes through withParams, not
	 * withParam, because the value is an array rather than a single item.
	 */
	@Override
	public Result<Boolean> deleteComputeFactorTypes(String tenantId, Long[] ids) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/deletes"))
					.withHttpMethod(HttpMethodName.POST)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withParams("ids", getEmptyIfNull(ids)).complete();

			return httpClient.execute(request,
					new ParameterizedTypeReference<Result<Boolean>>() {
					});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks for an existing record using code and deviceTypeId. id is sent as well, and the
	 * Boolean answer comes back inside Result unchanged.
	 */
	@Override
	public Result<Boolean> isComputeFactorTypeExist(String tenantId, String code, Long deviceTypeId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/dis/factorTypeCompute/isExist"))
					.withHttpMethod(HttpMethodName.GET)

					.withParam("tenantId", getEmptyIfNull(tenantId))

					.withParam("code", getEmptyIfNull(code))

					.withParam("deviceTypeId", getEmptyIfNull(deviceTypeId))

					.withParam("id", getEmptyIfNull(id)).complete();

			return httpClient.execute(request,
					new ParameterizedTypeReference<Result<Boolean>>() {
					});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

}
