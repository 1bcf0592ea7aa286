/*
 * Exposes a remote alarm service as typed Java calls. Each public method builds a new
 * VtxHttpRequest, points it at the configured endpoint plus one path from Constant, fills it in
 * and hands it to the shared VtxHttpClient, then returns the decoded Result. Lookups use GET with
 * named parameters, most writes use POST with a JSON body produced by fastjson, and the two
 * deleteAlarm overloads use POST with parameters only. Every argument passes through
 * getEmptyIfNull first, so nulls go out as empty strings and arrays as comma-joined lists. A
 * malformed endpoint surfaces as a RuntimeException that wraps the URISyntaxException from
 * getServiceURI.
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
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that endpoint and httpClient are injected; an instance created
 * with new would leave both fields null.
 */
@Component
public class AnsClient {

	/**
	 * Base address of the alarm service, read from the ans.endpoint property. getServiceURI
	 * appends a Constant path to it as plain text, so a trailing slash here would produce a
	 * doubled slash before "ans".
	 */
	@Value("${ans.endpoint}")
	private String endpoint;
	
	/**
	 * Shared by every method; each call builds and passes its own local request, so no per-call
	 * state is kept on this bean between calls.
	 */
	@Autowired
	private VtxHttpClient httpClient;
	
	/**
	 * 返回该租户报警类型个数
	 * @param tenantId
	 */
	public Result<Integer>	countOfAlarmType(String tenantId){
		
		// A fresh request per call keeps the parameters of one query out of the next; the same
		// pattern repeats in every method below.
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// The value returned by the chain is discarded and httpRequest itself is executed
			// afterwards, so the with-methods must modify this object in place.
			httpRequest.withUri(getServiceURI(Constant.COUNT_OF_ALARM_TYPE))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId));

			// The empty braces create an anonymous subclass, which keeps the full generic type
			// Result<Integer> available at runtime for decoding; a plain class literal could not
			// carry the type argument.
			Result<Integer> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<Integer>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			// URISyntaxException is checked, so it is rethrown unchecked to keep it out of the
			// public signatures; every method handles it the same way.
			throw new RuntimeException(e);
		}
	}
	/**
	 * 分页返回所有报警类型
	 * @param tenantId
	 */
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId,Integer pageIndex,Integer pageSize){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Page arguments are sent as decimal text, for example pageSize 20 becomes "20"; a
			// null page argument is sent as an empty value rather than being left out.
			httpRequest.withUri(getServiceURI(Constant.FIND_ALL_ALARM_TYPE))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize));

			Result<QueryResult<AlarmType>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<QueryResult<AlarmType>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据报警类型id查询报警类型
	 * @param id
	 */
	public Result<AlarmType>  findAlarmTypeById(Long id){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_ID))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("id", getEmptyIfNull(id));

			Result<AlarmType> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<AlarmType>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户和报警code查询报警类型
	 * @param code
	 */
	public Result<?> findAlarmTypeByCode(String tenantId,String code){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_CODE))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("code",getEmptyIfNull(code));

			// Result<?> declares no payload type, so callers receive the data without a
			// compile-time type, unlike findAlarmTypeById, which decodes into AlarmType.
			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据报警code批量查询
	 * @param codes
	 */
	public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId,String[] codes){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// The String[] overload of getEmptyIfNull sends all codes in one parameter; for
			// example {"A1","B2"} becomes "A1,B2".
			httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_CODES))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("codes",getEmptyIfNull(codes));

			Result<List<AlarmType>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<AlarmType>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据多个租户和报警code查询报警类型
	 * @param code
	 */
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(String[] tenantIds,String code){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// The counterpart of findAlarmTypeByCodes: here the tenants are comma-joined and the
			// single code is sent as is.
			httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_TYPE_BY_TENANT_IDS))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantIds", getEmptyIfNull(tenantIds))
			.withParam("code", getEmptyIfNull(code));
			Result<List<AlarmType>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<AlarmType>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 添加一条报警类型
	 * @param alarmType
	 */
	public Result<?> addAlarmType(AlarmType alarmType){

		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// The AlarmType is serialized to JSON and sent as the body. getBytes() with no
			// argument uses the JVM's default charset, so non-ASCII text depends on that setting.
			// complete() is called only on requests that carry a body, and only after the content
			// is set.
			httpRequest.withUri(getServiceURI(Constant.ADD_ALARM_TYPE))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(alarmType).getBytes())
			.complete();

			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 批量添加报警类型
	 * @param alarmTypes
	 */
	public Result<?> addAlarmTypes(AlarmTypes alarmTypes){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.ADD_ALARM_TYPES))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(alarmTypes).getBytes())
			.complete();

			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 删除报警类型
	 * @param params
	 */
	public Result<?> removeAlarmType(Map<String,Object> params){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// The map is written as a JSON object with its keys as given; this class checks no
			// keys or values.
			httpRequest.withUri(getServiceURI(Constant.REMOVE_ALARM_TYPE))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(params).getBytes())
			.complete();

			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	/**
	 * 修改报警类型
	 * @param alarmType
	 */
	public Result<?> updateAlarmType(AlarmType alarmType){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.UPDATE_ALARM_TYPE))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(alarmType).getBytes())
			.complete();

			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据报警id查询报警
	 * @param id
	 */
	public Result<?> findAlarmById(Long id){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Hits a different path from getAlarmById and leaves the payload untyped, while
			// getAlarmById decodes a list of AlarmDto for the same kind of id.
			httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_BY_ID))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("id", getEmptyIfNull(id));

			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据告警id获取告警
	 * @param id
	 */
	public Result<List<AlarmDto>> getAlarmById(Long id){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Only a single id is sent, yet the payload is declared as List<AlarmDto>; callers
			// should expect a list.
			httpRequest.withUri(getServiceURI(Constant.GET_ALARM_BY_ID))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("id", getEmptyIfNull(id));

			Result<List<AlarmDto>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<AlarmDto>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户信息查询报警
	 */
	public Result<List<Alarm>> findAllAlarmsByTenantIds(String[] tenantIds,String alarmCode){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// tenantIds is comma-joined while alarmCode is a single value; a null alarmCode is
			// sent as an empty string.
			httpRequest.withUri(getServiceURI(Constant.FIND_ALL_ALARMS_BY_TENANT_IDS))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantIds", getEmptyIfNull(tenantIds))
			.withParam("alarmCode", getEmptyIfNull(alarmCode));

			Result<List<Alarm>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<Alarm>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户信息查询实时报警
	 */
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(String[] tenantIds,String alarmCode){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.FIND_ALL_CURRENT_ALARMS_BY_TENANT_IDS))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantIds", getEmptyIfNull(tenantIds))
			.withParam("alarmCode", getEmptyIfNull(alarmCode));

			Result<List<Alarm>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<Alarm>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据租户信息查询历史报警
	 */
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(String[] tenantIds,String alarmCode){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.FIND_ALL_HISTORY_ALARMS_BY_TENANT_IDS))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantIds", getEmptyIfNull(tenantIds))
			.withParam("alarmCode", getEmptyIfNull(alarmCode));

			Result<List<Alarm>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<Alarm>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户信息分页查询历史报警
	 */
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(String[] tenantIds,String alarmCode,Integer pageIndex,Integer pageSize){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Combines the tenant and code filter of findAllHistoryAlarmsByTenantIds with paging
			// and decodes a QueryResult of Alarm.
			httpRequest.withUri(getServiceURI(Constant.FIND_HISTORY_ALARMS_BY_TENANT_IDS_PAGE))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantIds", getEmptyIfNull(tenantIds))
			.withParam("alarmCode", getEmptyIfNull(alarmCode))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize));

			Result<QueryResult<Alarm>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户和报警code分页获取当前报警信息
	 */
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId,String[] alarmCodes,Integer pageIndex,Integer pageSize,String alarmSource,Long beginTime,Long endTime){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Parameters are keyed by name, so their order here need not match the argument order.
			// The Long time bounds are sent as decimal text, for example 1500 becomes "1500".
			httpRequest.withUri(getServiceURI(Constant.GET_CURRENT_ALARMS))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("alarmCodes", getEmptyIfNull(alarmCodes))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.withParam("alarmSource", getEmptyIfNull(alarmSource))
			.withParam("beginTime", getEmptyIfNull(beginTime))
			.withParam("endTime", getEmptyIfNull(endTime));

			Result<QueryResult<Alarm>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户和报警code分页获取当前报警信息
	 */
	public Result<QueryResult<AlarmDto>> findCurrentAlarm(String tenantId,String[] alarmCodes,Integer pageIndex,Integer pageSize){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.FIND_CURRENT_ALARM))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("alarmCodes", getEmptyIfNull(alarmCodes))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize));

			Result<QueryResult<AlarmDto>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<QueryResult<AlarmDto>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据租户和报警code分页获取历史报警信息
	 */
	public Result<?> getHistoryAlarms(String tenantId,String[] alarmCodes,Long beginTime, Long endTime,Integer pageIndex,Integer pageSize,String alarmSource){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// The signature takes beginTime and endTime before the page arguments, unlike
			// getCurrentAlarms, so callers must follow each method's own argument order.
			httpRequest.withUri(getServiceURI(Constant.GET_HISTORY_ALARMS))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("alarmCodes", getEmptyIfNull(alarmCodes))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.withParam("alarmSource", getEmptyIfNull(alarmSource))
			.withParam("beginTime", getEmptyIfNull(beginTime))
			.withParam("endTime", getEmptyIfNull(endTime));

			Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 根据租户和报警code分页获取历史报警信息
	 */
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(String tenantId,String[] alarmCodes,Long beginTime, Long endTime,Integer pageIndex,Integer pageSize){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Same query as getHistoryAlarms but without alarmSource; each page is decoded as
			// AlarmDto instead of being left untyped.
			httpRequest.withUri(getServiceURI(Constant.FIND_HISTORY_ALARM))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("alarmCodes", getEmptyIfNull(alarmCodes))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.withParam("beginTime", getEmptyIfNull(beginTime))
			.withParam("endTime", getEmptyIfNull(endTime));

			Result<QueryResult<AlarmDto>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<QueryResult<AlarmDto>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 上报报警
	 * Result<Long>返回报警id
	 */
	public Result<Long> postAlarm(Map<String,Object> params){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.POST_ALARM))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(params).getBytes())
			.complete();

			// Any map that fastjson can write is accepted; the keys become the top-level fields of
			// the JSON body.
			Result<Long> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<Long>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	
	}
	/**
	 * 处理报警通知
	 */
	public Result disposeAlarm(Map<String,Object> params){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			httpRequest.withUri(getServiceURI(Constant.DISPOSE_ALARM))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(params).getBytes())
			.complete();

			// The raw Result has no type argument, so callers get unchecked access to the data,
			// and the type reference carries no payload type either.
			Result result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据条件分页查询报警信息
	 */
	public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes, String[] alarmSource, Long beginTime, Long endTime, 
			Integer pageIndex, Integer pageSize,String tenantId, String isDisposed, String sort) {
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Unlike getCurrentAlarms, alarmSource here is an array and is comma-joined like
			// alarmCodes. isDisposed and sort are passed through as strings without any validation
			// in this class.
			httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_MESSAGE))
			.withHttpMethod(HttpMethodName.GET)
			.withParam("alarmCodes", getEmptyIfNull(alarmCodes))
			.withParam("alarmSource", getEmptyIfNull(alarmSource))
			.withParam("pageIndex", getEmptyIfNull(pageIndex))
			.withParam("pageSize", getEmptyIfNull(pageSize))
			.withParam("beginTime", getEmptyIfNull(beginTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("isDisposed", getEmptyIfNull(isDisposed))
			.withParam("sort", getEmptyIfNull(sort));

			Result<QueryResult<Alarm>> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<QueryResult<Alarm>>>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 删除报警
	 * @param id
	 */
	public Result deleteAlarm(Long id,String tenantId){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Although this is a POST, id and tenantId are added through withParam, with no body
			// and no complete() call; where they are placed on the wire is up to VtxHttpClient.
			httpRequest.withUri(getServiceURI(Constant.DELETE_ALARM_BY_ID))
			.withHttpMethod(HttpMethodName.POST)
			.withParam("id", getEmptyIfNull(id))
			.withParam("tenantId",getEmptyIfNull(tenantId));

			Result result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 按时间段删除报警
	 * 
	 * @param tenantId
	 * @param beginTime
	 * @param endTime
	 * @param alarmSource
	 * @param alarmCode
	 */
	public Result deleteAlarm(String tenantId,Long beginTime, Long endTime,String alarmSource,String alarmCode){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Java selects this overload when the first argument is a String rather than a Long.
			// Any null bound or filter is sent as an empty value.
			httpRequest.withUri(getServiceURI(Constant.DELETE_ALARM_BY_TIME))
			.withHttpMethod(HttpMethodName.POST)
			.withParam("tenantId", getEmptyIfNull(tenantId))
			.withParam("beginTime", getEmptyIfNull(beginTime))
			.withParam("endTime", getEmptyIfNull(endTime))
			.withParam("alarmSource", getEmptyIfNull(alarmSource))
			.withParam("alarmCode", getEmptyIfNull(alarmCode));

			Result result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result>() {
			});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 修改报警
	 * 
	 * @param alarm
	 */
	public Result<Long> updateAlarm(Alarm alarm){
		
		VtxHttpRequest httpRequest = new VtxHttpRequest();
		
		try {
			// Sends the whole Alarm as a JSON body, the same way updateAlarmType does, but decodes
			// a Long payload.
			httpRequest.withUri(getServiceURI(Constant.UPDATE_ALARM))
			.withHttpMethod(HttpMethodName.POST)
			.withContent(JSON.toJSONString(alarm).getBytes())
			.complete();

			Result<Long> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<Long>>() {});
			return result;
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}


	/** get service URI */
	private URI getServiceURI(String serviceUrl) throws URISyntaxException {
		// Joins the endpoint and the path by plain string concatenation, then parses the result. A
		// character that is illegal in a URI, such as a space in the endpoint, makes new URI throw
		// URISyntaxException, which the caller wraps.
		return new URI(endpoint+serviceUrl);
	}
	
	/**
	 * null 转空串
	 * @param object
	 */
	private String getEmptyIfNull(Object object){
		// Handles scalar arguments (String, Integer, Long): null becomes "" and any other value
		// its toString(), for example Integer 20 becomes "20". A String[] argument resolves to the
		// more specific overload below at compile time.
		return object==null?"":object.toString();
	}

	/**
	 * null 转空串，数组按逗号拼接
	 * @param array
	 */
	private String getEmptyIfNull(String[] array){
		// Joins the elements with commas and no escaping, so {"a","b"} becomes "a,b" and an empty
		// array becomes "", the same result as a null array.
		return array==null?"":String.join(",", array);
	}
}
