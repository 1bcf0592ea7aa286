/*
 * Reads and writes device data through the remote dss service. The four read methods send GET
 * requests built from their arguments with the inherited getEmptyIfNull helpers, attach factor
 * code lists only when they are non-empty, and decode the JSON reply into a typed Result. The four
 * save methods differ only in their path. Each delegates to saveData, which POSTs the payload
 * serialized by fastjson as UTF-8 JSON, sends tenantId as a parameter, and returns an untyped
 * Result.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceDataService;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DeviceDataClient extends DeviceCloudClient implements IDeviceDataService {

	@Override
	public Result<FactorsData> getData(String tenantId, String deviceCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The bare name getData here resolves to the inherited path constant, not to this
			// method.
			request.withUri(this.getServiceURI(getData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode));
			Result<FactorsData> result = httpClient.execute(request, new ParameterizedTypeReference<Result<FactorsData>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<List<FactorsData>> getDataBatch(String tenantId, String[] deviceCodes) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI(getDataBatch))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParams("deviceCodes", getEmptyIfNull(deviceCodes))
			;
			Result<List<FactorsData>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<FactorsData>>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<DeviceHistoryData> getHistoryData(String tenantId, String deviceCode, Long startTime, Long endTime,
			String marker, Integer pageSize, String order, Boolean needCount, List<String> factorCodes) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI(getHistoryData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("startTime", getEmptyIfNull(startTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("marker", getEmptyIfNull(marker))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.withParam("order", getEmptyIfNull(order))
			.withParam("needCount", getEmptyIfNull(needCount))
			;
			// factorCodes is added only for a non-empty list; null and empty both leave the
			// parameter out.
			if(factorCodes!=null && factorCodes.size()>0){
				request.withParams("factorCodes", factorCodes.toArray(new String[0]));
			}
			Result<DeviceHistoryData> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceHistoryData>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<DeviceHistoryPageData> getHistoryDataPage(String tenantId, String deviceCode, List<String> factorCodes, Long startTime,
			Long endTime, Integer pageNum, Integer pageSize, String order, String factorTagsJsonStr) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI(getHistoryDataPage))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("startTime", getEmptyIfNull(startTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("pageNum", getEmptyIfNull(pageNum))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.withParam("order", getEmptyIfNull(order))
			.withParam("factorTagsJsonStr", getEmptyIfNull(factorTagsJsonStr))
			;
			if(factorCodes!=null && factorCodes.size()>0){
				request.withParams("factorCodes", factorCodes.toArray(new String[0]));
			}
			Result<DeviceHistoryPageData> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceHistoryPageData>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result saveRealTimeData(String tenantId, FactorsRawData factorsRawData) {
		// A single FactorsRawData is serialized as a JSON object, while the batch variants pass an
		// array, which fastjson writes as a JSON array.
		return this.saveData(saveRealTimeData, tenantId, factorsRawData);
	}

	@Override
	public Result saveRealTimeDataBatch(String tenantId, FactorsRawData[] data) {
		return this.saveData(saveRealTimeDataBatch, tenantId, data);
	}

	@Override
	public Result saveFillInData(String tenantId, FactorsRawData factorsRawData) {
		return this.saveData(saveFillInData, tenantId, factorsRawData);
	}

	@Override
	public Result saveFillInDataBatch(String tenantId, FactorsRawData[] data) {
		return this.saveData(saveFillInDataBatch, tenantId, data);
	}
	
	/**
	 * Shared by all four save methods. tenantId travels as a request parameter and the data as the
	 * request body, so the path alone decides how the server treats the payload.
	 */
	private Result saveData(String serviceUrl, String tenantId, Object data){
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI(serviceUrl))
			.withHttpMethod(HttpMethodName.POST)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withContent(JSON.toJSONString(data).getBytes(java.nio.charset.StandardCharsets.UTF_8))
			.complete();
			// Decoded with the raw Result class, so any payload inside the reply is not mapped to
			// a specific type.
			Result result = httpClient.execute(request, Result.class);
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

}
