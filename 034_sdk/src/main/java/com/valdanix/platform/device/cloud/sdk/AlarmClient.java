/*
 * Implements the alarm service interface as a remote client: every method turns its arguments into
 * one HTTP call to a path under /device/cloud/ans and returns the decoded Result. Each call
 * follows the same steps: a new VtxHttpRequest gets its URI from the inherited getServiceURI, its
 * HTTP method, and parameters that each pass through getEmptyIfNull; the inherited httpClient then
 * executes it and decodes the reply into the type held by an anonymous ParameterizedTypeReference.
 * Lookups use GET and changes use POST, with alarm types sent as a UTF-8 JSON body. The class
 * declares no fields of its own, and each request object lives only inside its method.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.device.cloud.IAlarmService;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so code that depends on IAlarmService can be given this HTTP-backed
 * implementation.
 */
@Component
public class AlarmClient extends DeviceCloudClient implements IAlarmService {

	@Override
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize) {
		// A new request per call keeps concurrent calls on the shared bean from touching each
		// other's URI or parameters.
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The URI is resolved inside the try because getServiceURI can throw
			// URISyntaxException, the only checked exception handled here.
			request.withUri(getServiceURI("/device/cloud/ans/findAllAlarmTypePage")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("pageIndex", getEmptyIfNull(pageIndex))
					.withParam("pageSize", getEmptyIfNull(pageSize));
			// The anonymous subclass keeps the full nested generic type at runtime, so the decoder
			// can build QueryResult of AlarmType rather than an untyped map despite erasure.
			Result<QueryResult<AlarmType>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<AlarmType>>>() {});
			return result;
		} catch (URISyntaxException e) {
			// The checked URISyntaxException is rethrown unchecked with the original kept as its
			// cause, so callers see a runtime failure instead of a Result.
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<AlarmType> findAlarmTypeById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Both lookup keys go in as query parameters, with the tenant first as in every other
			// call in this class.
			request.withUri(getServiceURI("/device/cloud/ans/findAlarmTypeById")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("id", getEmptyIfNull(id));
			Result<AlarmType> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<AlarmType>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<List<AlarmType>> findAlarmTypeByCode(String tenantId, String code) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// A single code can match several types, which is why the reply is decoded as a list
			// rather than one AlarmType.
			request.withUri(getServiceURI("/device/cloud/ans/findAlarmTypeByCode")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("code", getEmptyIfNull(code));
			Result<List<AlarmType>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<AlarmType>>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId, String[] codes) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Unlike the scalar arguments, the array goes through withParams under the one name
			// codes, so every element is sent as a value of that parameter.
			request.withUri(getServiceURI("/device/cloud/ans/findAlarmTypeByCodes")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParams("codes", getEmptyIfNull(codes));
			Result<List<AlarmType>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<AlarmType>>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<Long> addAlarmType(String tenantId, AlarmType alarmType) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The alarm type is serialized to JSON with fastjson and sent as UTF-8 bytes;
			// complete() runs after the content is set, and only the three calls that send a body
			// call it.
			request.withUri(getServiceURI("/device/cloud/ans/addAlarmType")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withContent(JSON.toJSONString(alarmType).getBytes(java.nio.charset.StandardCharsets.UTF_8)).complete();
			// The reply carries the id assigned to the new alarm type.
			Result<Long> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<Long>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<List<Long>> addAlarmTypes(String tenantId, AlarmTypes alarmTypes) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The whole AlarmTypes wrapper is serialized as one body, and the reply is decoded as
			// a list of ids.
			request.withUri(getServiceURI("/device/cloud/ans/addAlarmTypes")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withContent(JSON.toJSONString(alarmTypes).getBytes(java.nio.charset.StandardCharsets.UTF_8)).complete();
			Result<List<Long>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<Long>>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result updateAlarmType(String tenantId, AlarmType alarmType) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Sends the full alarm type as the body, like addAlarmType, but to the update path.
			request.withUri(getServiceURI("/device/cloud/ans/updateAlarmType")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withContent(JSON.toJSONString(alarmType).getBytes(java.nio.charset.StandardCharsets.UTF_8)).complete();
			// The raw Result type leaves any payload in the reply without a bound element type, so
			// callers can rely only on the Result fields themselves.
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result removeAlarmType(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Removal is a POST that carries the id as a parameter and sends no body, so no
			// content or complete() step is needed.
			request.withUri(getServiceURI("/device/cloud/ans/removeAlarmType")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("id", getEmptyIfNull(id));
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<Alarm> findAlarmById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI("/device/cloud/ans/findAlarmById")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("id", getEmptyIfNull(id));
			Result<Alarm> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<Alarm>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, String alarmSource, Integer pageIndex, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The alarm code array goes through withParams, while the time range, source and
			// paging values go through withParam, each converted by getEmptyIfNull first.
			request.withUri(getServiceURI("/device/cloud/ans/getCurrentAlarms")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("beginTime", getEmptyIfNull(beginTime))
					.withParam("endTime", getEmptyIfNull(endTime))
					.withParam("alarmSource", getEmptyIfNull(alarmSource))
					.withParam("pageIndex", getEmptyIfNull(pageIndex))
					.withParam("pageSize", getEmptyIfNull(pageSize));
			Result<QueryResult<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<QueryResult<Alarm>> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, String alarmSource, Integer pageIndex, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Takes the same arguments and builds the same parameter set as getCurrentAlarms; only
			// the path differs, so any change to one parameter list should be made in both
			// methods.
			request.withUri(getServiceURI("/device/cloud/ans/getHistoryAlarms")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("beginTime", getEmptyIfNull(beginTime))
					.withParam("endTime", getEmptyIfNull(endTime))
					.withParam("alarmSource", getEmptyIfNull(alarmSource))
					.withParam("pageIndex", getEmptyIfNull(pageIndex))
					.withParam("pageSize", getEmptyIfNull(pageSize));
			Result<QueryResult<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/*
		alarmCodes
                  告警编码
        beginTime
                  开始时间
        endTime
                  结束时间
        alarmSources
                  告警源
        isDisposed
                  是否已处置
        pageIndex
                  页码
        pageSize
                  每页条数
        sort
                  排序
	 */
	@Override
	public Result<QueryResult<Alarm>> findAlarmMessage(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, String[] alarmSources, String isDisposed, Integer pageIndex, Integer pageSize, String sort) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Unlike the two queries above, the alarm sources go in as an array through
			// withParams, and isDisposed and sort are passed on as strings without being checked
			// here.
			request.withUri(getServiceURI("/device/cloud/ans/findAlarmMessage")).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("beginTime", getEmptyIfNull(beginTime))
					.withParam("endTime", getEmptyIfNull(endTime))
					.withParams("alarmSources", getEmptyIfNull(alarmSources))
					.withParam("isDisposed", getEmptyIfNull(isDisposed))
					.withParam("pageIndex", getEmptyIfNull(pageIndex))
					.withParam("pageSize", getEmptyIfNull(pageSize))
					.withParam("sort", getEmptyIfNull(sort));
			Result<QueryResult<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result disposeAlarm(String tenantId, Long id, String disposeDesc) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Disposal is a POST that sends the id and description as parameters rather than as a
			// JSON body.
			request.withUri(getServiceURI("/device/cloud/ans/disposeAlarm")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("id", getEmptyIfNull(id))
					.withParam("disposeDesc", getEmptyIfNull(disposeDesc));
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result disposeAlarms(String tenantId, Long[] ids, String disposeDesc) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The ids array goes through withParams, so the whole batch travels in one request
			// that shares the single disposeDesc.
			request.withUri(getServiceURI("/device/cloud/ans/disposeAlarms")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParams("ids", getEmptyIfNull(ids))
					.withParam("disposeDesc", getEmptyIfNull(disposeDesc));
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	@Override
	public Result<String> deleteAlarmById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// Also a POST without a body; unlike removeAlarmType, the reply is decoded with a
			// String payload.
			request.withUri(getServiceURI("/device/cloud/ans/deleteAlarmById")).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId))
					.withParam("id", getEmptyIfNull(id));
			Result<String> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<String>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

}
