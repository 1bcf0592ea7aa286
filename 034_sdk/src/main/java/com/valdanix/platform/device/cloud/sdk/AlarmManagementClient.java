/*
 * Implements IAlarmManagementService as a remote client. Each method builds a VtxHttpRequest
 * against a fixed path under /device/cloud/ams, sends it through the inherited httpClient and
 * returns the decoded Result unchanged. The calls fall into three groups: alarm resources, event
 * alarm rules and threshold alarm rules. Every call follows the same steps: resolve the URI with
 * getServiceURI, set the HTTP method, add tenantId and the other arguments as parameters wrapped
 * in getEmptyIfNull, and, for the add calls only, attach the DTO as a fastjson-serialized UTF-8
 * body. The class keeps no fields of its own, and a URISyntaxException is rethrown wrapped in
 * RuntimeException.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.device.cloud.IAlarmManagementService;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component, so it can be injected wherever IAlarmManagementService is
 * required.
 */
@Component
public class AlarmManagementClient extends DeviceCloudClient implements IAlarmManagementService {

	/**
	 * Creates an alarm resource. tenantId travels as a request parameter, while the whole
	 * AlarmResourceDto is serialized by fastjson and sent as the POST body. The result is typed
	 * Result<?>, so callers get no typed payload back.
	 */
	@Override
	public Result<?> addAlarmResource(String tenantId, AlarmResourceDto alarmResource) {
		// A new request object is built on every call, so no parameters or body carry over from
		// one call to the next. The builder calls are chained on it.
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			// getServiceURI resolves this relative path. The catch below exists for the
			// URISyntaxException that building the URI can raise.
			request.withUri(this.getServiceURI("/device/cloud/ams/alarmResource/addAlarmResource"))
				.withHttpMethod(HttpMethodName.POST)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withContent(JSON.toJSONString(alarmResource).getBytes(java.nio.charset.StandardCharsets.UTF_8))
			.complete();

			// The empty anonymous subclass records the full generic type in its superclass
			// signature, which type erasure would otherwise lose. execute is given that type to
			// decode the response.
			return httpClient.execute(request, new ParameterizedTypeReference<Result<?>>() {});
		} catch (URISyntaxException e) {
			// Rethrowing unchecked keeps URISyntaxException out of the interface signature. A
			// malformed service URI therefore reaches the caller as a RuntimeException with the
			// original exception as its cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletion is sent as a GET, with tenantId and id as query parameters. The server's
	 * Result<String> is returned as is, so a failure the server reports in its body arrives inside
	 * the Result, not as an exception thrown here.
	 */
	@Override
	public Result<String> deleteAlarmResourceById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/alarmResource/deleteAlarmResourceById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				;

			// Decoded as Result<String>, matching the declared return type, so no cast is needed.
			return httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up one alarm resource by id. The response body must match the Result<AlarmResourceDto>
	 * shape for decoding to succeed.
	 */
	@Override
	public Result<AlarmResourceDto> findAlarmResourceById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/alarmResource/findAlarmResourceById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<AlarmResourceDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Finds a resource by the pair deviceType and deviceCode rather than by id. Both values go in
	 * the query alongside tenantId.
	 */
	@Override
	public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/alarmResource/findAlarmResource"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("deviceType", getEmptyIfNull(deviceType))
				
				.withParam("deviceCode", getEmptyIfNull(deviceCode))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<AlarmResourceDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only tenantId is sent, and the whole answer is decoded as one unpaged List of
	 * AlarmResourceDto.
	 */
	@Override
	public Result<List<AlarmResourceDto>> findAllAlarmResource(String tenantId) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/alarmResource/findAllAlarmResource"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<List<AlarmResourceDto>>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * pageNum and pageSize are forwarded untouched. This client neither checks their range nor
	 * fills in defaults, so whatever the server does with, say, pageNum 0 or a null pageSize
	 * applies.
	 */
	@Override
	public Result<AlarmResourcesDto> findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/alarmResource/findAlarmResourcePage"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("pageNum", getEmptyIfNull(pageNum))
				
				.withParam("pageSize", getEmptyIfNull(pageSize))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<AlarmResourcesDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Follows the same steps as addAlarmResource, but posts an EventAlarmRuleDto body under the
	 * eventAlarmRule path.
	 */
	@Override
	public Result<?> addEventAlarmRule(String tenantId, EventAlarmRuleDto eventAlarmRule) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/eventAlarmRule/addEventAlarmRule"))
				.withHttpMethod(HttpMethodName.POST)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withContent(JSON.toJSONString(eventAlarmRule).getBytes(java.nio.charset.StandardCharsets.UTF_8))
			.complete();

			return httpClient.execute(request, new ParameterizedTypeReference<Result<?>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same GET-with-id pattern as deleteAlarmResourceById, aimed at the eventAlarmRule path.
	 */
	@Override
	public Result<String> deleteEventAlarmRuleById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/eventAlarmRule/deleteEventAlarmRuleById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Changes only the timing of an existing event rule. id selects the rule, and timeCycle with
	 * timeUnit carry the new values. All of them go as GET query parameters, since no body is
	 * sent.
	 */
	@Override
	public Result<String> modifyEventAlarmRuleById(String tenantId, Long id, Integer timeCycle, Integer timeUnit) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/eventAlarmRule/modifyEventAlarmRuleById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				
				.withParam("timeCycle", getEmptyIfNull(timeCycle))
				
				.withParam("timeUnit", getEmptyIfNull(timeUnit))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches a single event rule by id and decodes it into Result<EventAlarmRuleDto>.
	 */
	@Override
	public Result<EventAlarmRuleDto> findEventAlarmRuleById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/eventAlarmRule/findEventAlarmRuleById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<EventAlarmRuleDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sends a code parameter alongside pageNum and pageSize. The page comes back wrapped in
	 * EventAlarmRulesDto, not a plain list.
	 */
	@Override
	public Result<EventAlarmRulesDto> findEventAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/eventAlarmRule/findEventAlarmRulePage"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("code", getEmptyIfNull(code))
				
				.withParam("pageNum", getEmptyIfNull(pageNum))
				
				.withParam("pageSize", getEmptyIfNull(pageSize))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<EventAlarmRulesDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Follows the same POST-with-body flow as the other add calls, carrying a
	 * ThresholdAlarmRuleDto to the thresholdAlarmRule path.
	 */
	@Override
	public Result<?> addThresholdAlarmRule(String tenantId, ThresholdAlarmRuleDto thresholdAlarmRule) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/thresholdAlarmRule/addThresholdAlarmRule"))
				.withHttpMethod(HttpMethodName.POST)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withContent(JSON.toJSONString(thresholdAlarmRule).getBytes(java.nio.charset.StandardCharsets.UTF_8))
			.complete();

			return httpClient.execute(request, new ParameterizedTypeReference<Result<?>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same GET-with-id pattern as the other delete calls, aimed at the thresholdAlarmRule path.
	 */
	@Override
	public Result<String> deleteThresholdAlarmRuleById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Works like modifyEventAlarmRuleById plus a threshold value. The threshold is a BigDecimal,
	 * so a value such as 12.50 keeps its exact decimal digits until it is turned into a query
	 * parameter.
	 */
	@Override
	public Result<String> modifyThresholdAlarmRuleById(String tenantId, Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/thresholdAlarmRule/modifyThresholdAlarmRuleById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				
				.withParam("timeCycle", getEmptyIfNull(timeCycle))
				
				.withParam("timeUnit", getEmptyIfNull(timeUnit))
				
				.withParam("threshold", getEmptyIfNull(threshold))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches a single threshold rule by id and decodes it into Result<ThresholdAlarmRuleDto>.
	 */
	@Override
	public Result<ThresholdAlarmRuleDto> findThresholdAlarmRuleById(String tenantId, Long id) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/thresholdAlarmRule/findThresholdAlarmRuleById"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("id", getEmptyIfNull(id))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<ThresholdAlarmRuleDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the same paging parameters as findEventAlarmRulePage. The page comes back wrapped in
	 * ThresholdAlarmRulesDto.
	 */
	@Override
	public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize) {
		VtxHttpRequest request = new VtxHttpRequest();
		try {
			request.withUri(this.getServiceURI("/device/cloud/ams/thresholdAlarmRule/findThresholdAlarmRulePage"))
				.withHttpMethod(HttpMethodName.GET)
				
				.withParam("tenantId", getEmptyIfNull(tenantId))
				
				.withParam("code", getEmptyIfNull(code))
				
				.withParam("pageNum", getEmptyIfNull(pageNum))
				
				.withParam("pageSize", getEmptyIfNull(pageSize))
				;

			return httpClient.execute(request, new ParameterizedTypeReference<Result<ThresholdAlarmRulesDto>>() {});
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

}
