/*
 * Calls the remote alarm service over HTTP, one public method per operation, and returns the
 * decoded Result. Each method builds a new VtxHttpRequest and points it at the configured endpoint
 * plus a path from Constant. It attaches inputs either as request parameters or, for object and
 * map inputs, as a UTF-8 JSON body, then passes the request to the shared injected client with a
 * type reference for the expected reply. The two getEmptyIfNull overloads send null scalars as
 * empty strings and turn null or empty arrays into null. Apart from the two injected fields no
 * state is kept, so the methods can be called in any order.
 */
package com.valdanix.platform.ans.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.ans.constant.Constant;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that the endpoint and HTTP client get injected. Creating it with
 * new leaves both fields null, and calls then fail when they reach httpClient.execute.
 */
@Component
public class AnsClient {

	/**
	 * Base address read from the ans.endpoint property. getServiceURI joins it to each path by
	 * plain concatenation, so it should carry scheme, host and any context path but no trailing
	 * slash; otherwise the joined URI holds a doubled slash.
	 */
	@Value("${ans.endpoint}")
	private String endpoint;
	/**
	 * Shared by every method. Each call hands it a freshly built request, so no request state
	 * carries over from one call to the next.
	 */
	@Autowired
	private VtxHttpClient httpClient;
/**
 * 查询告警类型总数
 */
	public Result<Integer> countOfAlarmType(String tenantId) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// GET with query parameters. A null tenantId is passed on as an empty string rather
			// than as null.
			request.withUri(getServiceURI(Constant.COUNT_OF_ALARM_TYPE)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId));
			// The empty anonymous subclass records Result<Integer> in its generic superclass, the
			// usual way to keep a full generic type past erasure so the reply can be decoded into
			// that shape.
			Result<Integer> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<Integer>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			// The checked URISyntaxException from building the URI is rethrown unchecked, so a
			// malformed endpoint shows up on the first call rather than at startup; every public
			// method repeats this pattern.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Paged listing of one tenant's alarm types. A null pageIndex or pageSize is not replaced by a
	 * default here and is passed as an empty string.
	 */
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALL_ALARM_TYPE_PAGE)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParam("pageIndex", getEmptyIfNull(pageIndex))
					.withParam("pageSize", getEmptyIfNull(pageSize));
			Result<QueryResult<AlarmType>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<AlarmType>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up one alarm type by id and decodes the reply data as a single AlarmType.
	 */
	public Result<AlarmType> findAlarmTypeById(Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_ID)).withHttpMethod(HttpMethodName.GET)
					.withParam("id", getEmptyIfNull(id));
			Result<AlarmType> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<AlarmType>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The reply is typed Result<?>, so callers must cast its data themselves to use it as an alarm
	 * type.
	 */
	public Result<?> findAlarmTypeByCode(String tenantId, String code) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_CODE)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParam("code", getEmptyIfNull(code));
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * One tenant, many codes. The codes go through the array overload of getEmptyIfNull, so {"A",
	 * null} is sent as {"A", ""} and a null or empty array becomes null.
	 */
	public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId, String[] codes) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_CODES)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParams("codes", getEmptyIfNull(codes));
			Result<List<AlarmType>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<AlarmType>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The mirror of findAlarmTypeByCodes: many tenants go through the array overload, with a
	 * single code.
	 */
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(String[] tenantIds, String code) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_TENANT_IDS))
					.withHttpMethod(HttpMethodName.GET).withParams("tenantIds", getEmptyIfNull(tenantIds))
					.withParam("code", getEmptyIfNull(code));
			Result<List<AlarmType>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<AlarmType>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * POST with a JSON body instead of parameters. The methods that carry a body end the builder
	 * chain with complete(), while the parameter-only POSTs further down do not.
	 */
	public Result<?> addAlarmType(AlarmType alarmType) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// The body is the fastjson serialization of the object, encoded as UTF-8 to match the
			// request's Content-Type whatever the JVM default charset.
			request.withUri(getServiceURI(Constant.ADD_ALARM_TYPE)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(alarmType).getBytes(StandardCharsets.UTF_8)).complete();
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends the whole AlarmTypes wrapper as one JSON document, so its serialized properties become
	 * the body's keys.
	 */
	public Result<?> addAlarmTypes(AlarmTypes alarmTypes) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.ADD_ALARM_TYPES)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(alarmTypes).getBytes(StandardCharsets.UTF_8)).complete();
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The map is serialized as a JSON object whose keys are exactly the map's keys; nothing here
	 * checks which keys the service expects.
	 */
	public Result<?> removeAlarmType(Map<String,Object> params) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.REMOVE_ALARM_TYPE)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8)).complete();
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same body encoding as addAlarmType, sent to the update path with an untyped reply.
	 */
	public Result<?> updateAlarmType(AlarmType alarmType) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.UPDATE_ALARM_TYPE)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(alarmType).getBytes(StandardCharsets.UTF_8)).complete();
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns an untyped Result for one alarm id. getAlarmById calls a different path and decodes
	 * a list of AlarmDto instead.
	 */
	public Result<?> findAlarmById(Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALARM_BY_ID)).withHttpMethod(HttpMethodName.GET)
					.withParam("id", getEmptyIfNull(id));
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Although it takes a single id, the reply data is decoded as a list of AlarmDto, so callers
	 * read the entries from that list.
	 */
	public Result<List<AlarmDto>> getAlarmById(Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.GET_ALARM_BY_ID)).withHttpMethod(HttpMethodName.GET)
					.withParam("id", getEmptyIfNull(id));
			Result<List<AlarmDto>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<AlarmDto>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unpaged: the whole match set for the given tenants comes back in one list. A null alarmCode
	 * is sent as an empty string.
	 */
	public Result<List<Alarm>> findAllAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALL_ALARMS_BY_TENANT_IDS))
					.withHttpMethod(HttpMethodName.GET).withParams("tenantIds", getEmptyIfNull(tenantIds))
					.withParam("alarmCode", getEmptyIfNull(alarmCode));
			Result<List<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<Alarm>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same parameters and reply shape as findAllAlarmsByTenantIds; only the path constant differs.
	 */
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALL_CURRENT_ALARMS_BY_TENANT_IDS))
					.withHttpMethod(HttpMethodName.GET).withParams("tenantIds", getEmptyIfNull(tenantIds))
					.withParam("alarmCode", getEmptyIfNull(alarmCode));
			Result<List<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<Alarm>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches findAllCurrentAlarmsByTenantIds except for the path, so the two differ only in what
	 * the service returns for each route.
	 */
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALL_HISTORY_ALARMS_BY_TENANT_IDS))
					.withHttpMethod(HttpMethodName.GET).withParams("tenantIds", getEmptyIfNull(tenantIds))
					.withParam("alarmCode", getEmptyIfNull(alarmCode));
			Result<List<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<List<Alarm>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Paged form of findAllHistoryAlarmsByTenantIds that returns a QueryResult page instead of a
	 * plain list.
	 */
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(String[] tenantIds, String alarmCode,
			Integer pageIndex, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_HISTORY_ALARMS_BY_TENANT_IDS_PAGE))
					.withHttpMethod(HttpMethodName.GET).withParams("tenantIds", getEmptyIfNull(tenantIds))
					.withParam("alarmCode", getEmptyIfNull(alarmCode)).withParam("pageIndex", getEmptyIfNull(pageIndex))
					.withParam("pageSize", getEmptyIfNull(pageSize));
			Result<QueryResult<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parameters are added by name, so their order in the signature does not affect the request.
	 * beginTime and endTime are Long values sent through toString, so 1500 becomes "1500".
	 */
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Integer pageIndex,
			Integer pageSize, String alarmSource, Long beginTime, Long endTime) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.GET_CURRENT_ALARMS)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("pageIndex", getEmptyIfNull(pageIndex)).withParam("pageSize", getEmptyIfNull(pageSize))
					.withParam("alarmSource", getEmptyIfNull(alarmSource))
					.withParam("beginTime", getEmptyIfNull(beginTime)).withParam("endTime", getEmptyIfNull(endTime));
			Result<QueryResult<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same filters as getCurrentAlarms without the time window or alarmSource, with page entries
	 * decoded as AlarmDto rather than Alarm.
	 */
	public Result<QueryResult<AlarmDto>> findCurrentAlarm(String tenantId, String[] alarmCodes, Integer pageIndex,
			Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_CURRENT_ALARM)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("pageIndex", getEmptyIfNull(pageIndex)).withParam("pageSize", getEmptyIfNull(pageSize));
			Result<QueryResult<AlarmDto>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<AlarmDto>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Takes the same filters as getCurrentAlarms in a different argument order: beginTime and
	 * endTime come before pageIndex and pageSize here, so callers must watch positions.
	 */
	public Result<?> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime,
			Integer pageIndex, Integer pageSize, String alarmSource) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.GET_HISTORY_ALARMS)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("pageIndex", getEmptyIfNull(pageIndex)).withParam("pageSize", getEmptyIfNull(pageSize))
					.withParam("alarmSource", getEmptyIfNull(alarmSource)).withParam("beginTime", getEmptyIfNull(beginTime))
					.withParam("endTime", getEmptyIfNull(endTime));
			Result<?> result = (Result<?>) httpClient.execute(request,
					new ParameterizedTypeReference<Result<?>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Like getHistoryAlarms without alarmSource, but it decodes a page of AlarmDto rather than an
	 * untyped Result.
	 */
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(String tenantId, String[] alarmCodes, Long beginTime,
			Long endTime, Integer pageIndex, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_HISTORY_ALARM)).withHttpMethod(HttpMethodName.GET)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParams("alarmCodes", getEmptyIfNull(alarmCodes))
					.withParam("pageIndex", getEmptyIfNull(pageIndex)).withParam("pageSize", getEmptyIfNull(pageSize))
					.withParam("beginTime", getEmptyIfNull(beginTime)).withParam("endTime", getEmptyIfNull(endTime));
			Result<QueryResult<AlarmDto>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<AlarmDto>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The map goes out as a JSON body, and the reply data is decoded as a Long.
	 */
	public Result<Long> postAlarm(Map<String,Object> params) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.POST_ALARM)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8)).complete();
			Result<Long> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<Long>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Raw Result type: the reply data is left untyped, and callers cast it as needed.
	 */
	public Result disposeAlarm(Map<String, Object> params) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.DISPOSE_ALARM)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8)).complete();
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A POST that carries its inputs as parameters, not a body. The ids go through the array
	 * overload, so {1L, null, 3L} is sent as {"1", "", "3"} and a null or empty ids array becomes
	 * null.
	 */
	public Result disposeAlarms(Long[] ids, String disposeDesc) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.DISPOSE_ALARMS)).withHttpMethod(HttpMethodName.POST)
					.withParams("ids", getEmptyIfNull(ids)).withParam("disposeDesc", getEmptyIfNull(disposeDesc));
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike the other queries, alarmSource is an array here and goes through withParams.
	 * isDisposed and sort are passed as plain strings without any check on their values.
	 */
	public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes, String[] alarmSource, Long beginTime, Long endTime,
			Integer pageIndex, Integer pageSize, String tenantId, String isDisposed, String sort) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.FIND_ALARM_MESSAGE)).withHttpMethod(HttpMethodName.GET)
					.withParams("alarmCodes", getEmptyIfNull(alarmCodes)).withParams("alarmSource", getEmptyIfNull(alarmSource))
					.withParam("pageIndex", getEmptyIfNull(pageIndex)).withParam("pageSize", getEmptyIfNull(pageSize))
					.withParam("beginTime", getEmptyIfNull(beginTime)).withParam("endTime", getEmptyIfNull(endTime))
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParam("isDisposed", getEmptyIfNull(isDisposed))
					.withParam("sort", getEmptyIfNull(sort));
			Result<QueryResult<Alarm>> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletion by id also carries the tenantId, and both are sent as parameters on a POST.
	 */
	public Result deleteAlarmById(Long id,String tenantId) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.DELETE_ALARM_BY_ID)).withHttpMethod(HttpMethodName.POST)
					.withParam("id", getEmptyIfNull(id)).withParam("tenantId", getEmptyIfNull(tenantId));
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes by time window and filters. Any null filter is sent as an empty string rather than
	 * left out.
	 */
	public Result deleteAlarmByTime(String tenantId, Long beginTime, Long endTime, String alarmSource,
			String alarmCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.DELETE_ALARM_BY_TIME)).withHttpMethod(HttpMethodName.POST)
					.withParam("tenantId", getEmptyIfNull(tenantId)).withParam("beginTime", getEmptyIfNull(beginTime))
					.withParam("endTime", getEmptyIfNull(endTime)).withParam("alarmSource", getEmptyIfNull(alarmSource))
					.withParam("alarmCode", getEmptyIfNull(alarmCode));
			Result result = httpClient.execute(request,
					new ParameterizedTypeReference<Result>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The whole Alarm is serialized as the JSON body, and the reply data is decoded as a Long.
	 */
	public Result<Long> updateAlarm(Alarm alarm) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(getServiceURI(Constant.UPDATE_ALARM)).withHttpMethod(HttpMethodName.POST)
					.withContent(JSON.toJSONString(alarm).getBytes(StandardCharsets.UTF_8)).complete();
			Result<Long> result = httpClient.execute(request,
					new ParameterizedTypeReference<Result<Long>>() {
					});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Plain concatenation with no separator handling: the endpoint plus a path such as
	 * "/ans/updateAlarm" must form a valid URI, or new URI throws URISyntaxException, which each
	 * caller wraps.
	 */
	private URI getServiceURI(String serviceUrl) throws URISyntaxException {
		return new URI(endpoint + serviceUrl);
	}

	/**
	 * Turns null into an empty string and anything else into its toString, so every scalar
	 * parameter is a non-null string; the Integer 20 becomes "20".
	 */
	private String getEmptyIfNull(Object object) {
		return object == null ? "" : object.toString();
	}

	/**
	 * Applies the scalar rule to each element, but a null or zero-length array yields null rather
	 * than an empty array, so both cases reach withParams the same way.
	 */
	private String[] getEmptyIfNull(Object[] objects) {
		if (objects == null || objects.length == 0) {
			return null;
		}
		// Each element maps to exactly one string, so the returned array has the same length and
		// order as the input.
		ArrayList<String> strs = new ArrayList<>();
		for (Object object : objects) {
			strs.add(getEmptyIfNull(object));
		}
		return strs.toArray(new String[strs.size()]);
	}
}
