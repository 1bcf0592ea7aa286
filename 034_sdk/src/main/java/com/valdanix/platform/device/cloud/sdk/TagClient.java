/*
 * Calls the device cloud's tag type and tag value HTTP endpoints for callers of ITagService, one
 * remote call per method. Every method builds a fresh VtxHttpRequest on a path resolved by
 * getServiceURI, adds tenantId and its other arguments, and hands the request with a
 * ParameterizedTypeReference to the inherited httpClient; the typed Result it yields is returned
 * as is. Lookups use GET with query parameters. Save and update POST the fastjson form of the DTO
 * as the body, and the delete methods POST the ids as parameters.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.ITagService;
import com.valdanix.platform.dis.dto.TagTypeDto;
import com.valdanix.platform.dis.dto.TagValueDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component. Each method keeps its request in a local variable, so
 * concurrent calls share no request state held by this class.
 */
@Component
public class TagClient extends DeviceCloudClient implements ITagService {
	@Override
	public Result<BasePageResultDto<TagTypeDto>> findTagTypePage(String tenantId, String code, String name,
			Integer page, Integer rows) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Every argument passes through getEmptyIfNull and withParam is called for each one,
			// so each parameter name is added even when the caller leaves that filter out.
			// complete() closes the chain before the request is executed.
			request.withUri(this.getServiceURI("/device/cloud/dis/tagType/findPage"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("code", getEmptyIfNull(code))
				.withParam("name", getEmptyIfNull(name))
				.withParam("page", getEmptyIfNull(page))
				.withParam("rows", getEmptyIfNull(rows))
				.complete();
			// The empty anonymous subclass carries the nested generic type in its superclass
			// signature, which a class literal cannot express because of erasure. Failures raised
			// inside execute are not caught here and reach the caller.
			Result<BasePageResultDto<TagTypeDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<BasePageResultDto<TagTypeDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			// Only URISyntaxException from building the request is caught. It becomes the cause of
			// an unchecked RuntimeException instead of being returned as a failed Result.
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<List<TagTypeDto>> findTagTypeList(String tenantId, String code, String name) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagType/findList"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("code", getEmptyIfNull(code))
				.withParam("name", getEmptyIfNull(name))
				.complete();
			Result<List<TagTypeDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<TagTypeDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<TagTypeDto> findTagTypeById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagType/findById"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("id", getEmptyIfNull(id))
				.complete();
			Result<TagTypeDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<TagTypeDto>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<Long> saveTagType(String tenantId, TagTypeDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The JSON is encoded as UTF-8, the charset the request declares, whatever the JVM's
			// default charset.
			request.withUri(this.getServiceURI("/device/cloud/dis/tagType/save"))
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
	public Result<Boolean> updateTagType(String tenantId, TagTypeDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagType/update"))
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
	public Result<Boolean> deleteTagTypes(String tenantId, Long[] ids) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagType/deletes"))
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

	@Override
	public Result<BasePageResultDto<TagValueDto>> findTagValuePage(String tenantId, String code, String name,
			Long tagTypeId, Integer page, Integer rows) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/findPage"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("code", getEmptyIfNull(code))
				.withParam("name", getEmptyIfNull(name))
				.withParam("tagTypeId", getEmptyIfNull(tagTypeId))
				.withParam("page", getEmptyIfNull(page))
				.withParam("rows", getEmptyIfNull(rows))
				.complete();
			Result<BasePageResultDto<TagValueDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<BasePageResultDto<TagValueDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<List<TagValueDto>> findTagValueList(String tenantId, String code, String name, Long tagTypeId) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/findList"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("code", getEmptyIfNull(code))
				.withParam("name", getEmptyIfNull(name))
				.withParam("tagTypeId", getEmptyIfNull(tagTypeId))
				.complete();
			Result<List<TagValueDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<TagValueDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<TagValueDto> findTagValueById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/findById"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("id", getEmptyIfNull(id))
				.complete();
			Result<TagValueDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<TagValueDto>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<Long> saveTagValue(String tenantId, TagValueDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/save"))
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
	public Result<Boolean> updateTagValue(String tenantId, TagValueDto dto) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/update"))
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
	public Result<Boolean> deleteTagValues(String tenantId, Long[] ids) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/deletes"))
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

	@Override
	public Result<List<TagValueDto>> listTagValueByDeviceCodeAndTypeCode(String tenantId, String deviceCode, String tagTypeCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/dis/tagValue/listByDeviceCodeAndTypeCode"))
				.withHttpMethod(HttpMethodName.GET)
				.withParam("tenantId", getEmptyIfNull(tenantId))
				.withParam("deviceCode", getEmptyIfNull(deviceCode))
				.withParam("tagTypeCode", getEmptyIfNull(tagTypeCode))
				.complete();
			Result<List<TagValueDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<TagValueDto>>>() {});

			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
}
