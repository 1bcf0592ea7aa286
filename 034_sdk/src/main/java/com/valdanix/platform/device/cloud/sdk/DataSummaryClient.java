/*
 * Calls the remote data-summary service over HTTP GET for a single device and decodes each JSON
 * reply into a typed Result. Every method runs the same sequence inherited from DeviceCloudClient:
 * build the URI from the configured endpoint plus a dsms path constant, add query parameters with
 * nulls turned into empty strings, complete the request, then execute it through the shared
 * httpClient. The methods differ only in path, parameter set and response type. No request body is
 * sent, and the class keeps no state between calls, so the methods can be called in any order.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDataSummaryService;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the inherited endpoint and httpClient fields are injected; an
 * instance created with new would have neither set.
 */
@Component
public class DataSummaryClient extends DeviceCloudClient implements IDataSummaryService {

	@Override
	public Result<SummaryTimeValue> getLatestData(String tenantId, String deviceCode, String factorCode, Integer timeInterval) {
		// A fresh request object is built for every call, so parameters from one call never leak
		// into another.
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Null arguments are not dropped: getEmptyIfNull sends them with the value "", while a
			// value such as timeInterval 60 is sent as "60".
			request.withUri(this.getServiceURI(getSummaryLatestData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("factorCode", getEmptyIfNull(factorCode))
			.withParam("timeInterval", getEmptyIfNull(timeInterval))
			.complete();
			// The trailing {} creates an anonymous subclass, so the full generic reply type
			// Result<SummaryTimeValue> stays readable at runtime, which a plain class literal
			// cannot express.
			Result<SummaryTimeValue> result = httpClient.execute(request, new ParameterizedTypeReference<Result<SummaryTimeValue>>(){});
			return result;
		} catch (URISyntaxException e) {
			// getServiceURI throws the checked URISyntaxException when endpoint plus path is not a
			// valid URI; wrapping it keeps the interface signature free of checked exceptions.
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<SummaryTimeValue> getFirstData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Uses the same parameters as getLatestData and differs only in the path constant, so
			// the distinction between first and latest is left entirely to the server.
			request.withUri(this.getServiceURI(getSummaryFirstData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("factorCode", getEmptyIfNull(factorCode))
			.withParam("timeInterval", getEmptyIfNull(timeInterval))
			.complete();
			Result<SummaryTimeValue> result = httpClient.execute(request, new ParameterizedTypeReference<Result<SummaryTimeValue>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<List<SummaryTimeValue>> getHistoryData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval, Long startTime, Long endTime) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// startTime and endTime are Longs turned into decimal strings, e.g. 1700000000000
			// becomes "1700000000000"; a null bound is sent as "".
			request.withUri(this.getServiceURI(getSummaryHistoryData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("factorCode", getEmptyIfNull(factorCode))
			.withParam("timeInterval", getEmptyIfNull(timeInterval))
			.withParam("startTime", getEmptyIfNull(startTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.complete();
			// The reply is decoded as a list, so the type token must spell out the nested generic
			// Result<List<SummaryTimeValue>>.
			Result<List<SummaryTimeValue>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<SummaryTimeValue>>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<SummaryHistoryData> getSingleFactorHistoryData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval, Long startTime, Long endTime, String marker, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Adds marker and pageSize on top of the history parameters; both pass through
			// getEmptyIfNull like the rest.
			request.withUri(this.getServiceURI(getSummarySingleFactorHistoryData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("factorCode", getEmptyIfNull(factorCode))
			.withParam("timeInterval", getEmptyIfNull(timeInterval))
			.withParam("startTime", getEmptyIfNull(startTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("marker", getEmptyIfNull(marker))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.complete();
			Result<SummaryHistoryData> result = httpClient.execute(request, new ParameterizedTypeReference<Result<SummaryHistoryData>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<SummaryGroupData> getMultiFactorHistoryData(String tenantId, String deviceCode, List<String> factorCodes,
			Integer timeInterval, Long startTime, Long endTime, String marker, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The chain stops without complete() and without factorCodes, so the optional list can
			// be attached before the request is completed.
			request.withUri(this.getServiceURI(getSummaryMultiFactorHistoryData))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("timeInterval", getEmptyIfNull(timeInterval))
			.withParam("startTime", getEmptyIfNull(startTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("marker", getEmptyIfNull(marker))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			;
			// A null or empty list omits the factorCodes parameter entirely, unlike scalar nulls,
			// which are sent as "". For example, ["a","b"] is passed to withParams as
			// String[]{"a","b"}.
			if(factorCodes!=null && factorCodes.size()>0){
				request.withParams("factorCodes", factorCodes.toArray(new String[0]));
			}
			// complete() runs only after the conditional factorCodes step, so the list is part of
			// the completed request.
			request.complete();
			Result<SummaryGroupData> result = httpClient.execute(request, new ParameterizedTypeReference<Result<SummaryGroupData>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Result<SummaryGroupPageData> getMultiFactorHistoryDataPage(String tenantId, String deviceCode,
			List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, Integer pageNum,
			Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Takes pageNum where getMultiFactorHistoryData takes marker; the remaining parameters
			// and the factorCodes handling are the same.
			request.withUri(this.getServiceURI(getSummaryMultiFactorHistoryDataPage))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("deviceCode", getEmptyIfNull(deviceCode))
			.withParam("timeInterval", getEmptyIfNull(timeInterval))
			.withParam("startTime", getEmptyIfNull(startTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("pageNum", getEmptyIfNull(pageNum))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			;
			// Same rule as above: factorCodes is sent only for a non-empty list.
			if(factorCodes!=null && factorCodes.size()>0){
				request.withParams("factorCodes", factorCodes.toArray(new String[0]));
			}
			request.complete();
			Result<SummaryGroupPageData> result = httpClient.execute(request, new ParameterizedTypeReference<Result<SummaryGroupPageData>>(){});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

}
