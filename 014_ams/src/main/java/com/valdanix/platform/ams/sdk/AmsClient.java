/*
 * Implements the three alarm-management interfaces as an HTTP client. Every method builds a fresh
 * VtxHttpRequest, joins the configured endpoint with a path from Constant, and hands the request
 * to the shared VtxHttpClient, returning the decoded Result unchanged. Add calls POST the DTO as a
 * JSON body; delete, modify and find calls use GET with each argument as a query parameter, and a
 * null argument is sent as an empty string. Request building is the same in every method, so only
 * the path, the parameters and the response type differ. A malformed URI becomes a
 * RuntimeException, while other failures from execute pass through.
 */
package com.valdanix.platform.ams.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.Constant;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.service.IManageAlarmResource;
import com.valdanix.platform.ams.service.IManageEventAlarmRule;
import com.valdanix.platform.ams.service.IManageThresholdAlarmRule;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 告警管理服务客户端SDK
 */
@Component
public class AmsClient implements IManageAlarmResource,IManageEventAlarmRule,IManageThresholdAlarmRule {
    /**
     * Base address from the ams.endpoint property, placed in front of every Constant path; the
     * placeholder has no default, so the property has to be set for this bean to be created.
     */
    @Value("${ams.endpoint}")
    private String endpoint;

    /**
     * One client instance is shared by all methods; this class keeps no per-call state, since each
     * method makes its own request object.
     */
    @Autowired
    private VtxHttpClient httpClient;

    /*Begin告警数据源服务接口实现*/
    @Override
    public Result<?> addAlarmResource(AlarmResourceDto alarmResource) {
        // A new request per call, so concurrent calls through this singleton component never share
        // a builder.
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // The DTO is sent as a fastjson body, encoded as UTF-8 regardless of the JVM default
            // charset.
            httpRequest.withUri(getServiceURI(Constant.ADD_ALARM_RESOURCE))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(alarmResource).getBytes(StandardCharsets.UTF_8))
                    .complete();
            // The empty braces create an anonymous subclass, so the full generic type, here
            // Result<?>, stays readable at runtime for the client to use when decoding the reply.
            Result<?> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>(){});
            return result;
        } catch (URISyntaxException e) {
            // Only getServiceURI throws this checked exception, and it is rethrown unchecked;
            // anything execute throws is not caught here and passes through unchanged.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<String> deleteAlarmResource(Long id) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Deletion is a GET with the id as a query parameter, not an HTTP DELETE; a null id is
            // still sent, as id with an empty value.
            httpRequest.withUri(getServiceURI(Constant.DELETE_ALARM_RESOURCE_BY_ID))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<String> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<String>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<AlarmResourceDto> findAlarmResource(Long id) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_RESOURCE_BY_ID))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<AlarmResourceDto> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<AlarmResourceDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // All three keys are sent every time: tenantId "t1", deviceType null and deviceCode
            // "d9" give tenantId=t1, deviceType present but empty, and deviceCode=d9.
            httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_RESOURCE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId", getEmptyIfNull(tenantId))
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("deviceCode", getEmptyIfNull(deviceCode));
            Result<AlarmResourceDto> result = httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<AlarmResourceDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<List<AlarmResourceDto>> findAllAlarmResource(String tenantId) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            httpRequest.withUri(getServiceURI(Constant.FIND_ALL_ALARM_RESOURCE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId", getEmptyIfNull(tenantId));
            // The type token names the nested List<AlarmResourceDto>, so the element type is
            // available to the client when decoding.
            Result<List<AlarmResourceDto>> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<List<AlarmResourceDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<AlarmResourcesDto> findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Paging values are passed through as given, with no defaults or range checks here;
            // pageNum 2 and pageSize 20 become pageNum=2 and pageSize=20, while a null becomes an
            // empty parameter.
            httpRequest.withUri(getServiceURI(Constant.FIND_ALARM_RESOURCE_PAGE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId", getEmptyIfNull(tenantId))
                    .withParam("pageNum", getEmptyIfNull(pageNum))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<AlarmResourcesDto> result=httpClient.execute(httpRequest,new ParameterizedTypeReference<Result<AlarmResourcesDto>>(){} );
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /*End告警数据源服务接口实现*/

    /*Begin事件类告警规则服务接口实现*/
    @Override
    public Result<?> addEventAlarmRule(EventAlarmRuleDto eventAlarmRule) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Same JSON POST as addAlarmResource; only the path and the serialized DTO differ.
            httpRequest.withUri(getServiceURI(Constant.ADD_EVENT_ALARM_RULE))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(eventAlarmRule).getBytes(StandardCharsets.UTF_8))
                    .complete();
            Result<?> result= httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<String> deleteEventAlarmRule(Long id) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // An event rule is also deleted with a GET that carries only the id.
            httpRequest.withUri(getServiceURI(Constant.DELETE_EVENT_ALARM_RULE_BY_ID))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<String> result= httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<String>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<String> modifyEventAlarmRule(Long id, Integer timeCycle, Integer timeUnit) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Only id, timeCycle and timeUnit are sent, as query parameters, so this method cannot
            // change any other rule field; a null timeCycle or timeUnit goes out as an empty value
            // rather than being left out.
            httpRequest.withUri(getServiceURI(Constant.MODIFY_EVENT_ALARM_RULE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id))
                    .withParam("timeCycle",getEmptyIfNull(timeCycle))
                    .withParam("timeUnit",getEmptyIfNull(timeUnit));
            Result<String> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<String>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<EventAlarmRuleDto> findEventAlarmRule(Long id) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            httpRequest.withUri(getServiceURI(Constant.FIND_EVENT_ALARM_RULE_BY_ID))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<EventAlarmRuleDto> result=httpClient.execute(httpRequest,new ParameterizedTypeReference<Result<EventAlarmRuleDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<EventAlarmRulesDto> findEventAlarmRulePage(String code, String tenantId,Integer pageNum,Integer pageSize) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Code is the first filter, ahead of tenantId; both are sent even when null, as empty
            // strings.
            httpRequest.withUri(getServiceURI(Constant.FIND_EVENT_ALARM_RULE_PAGE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("code", getEmptyIfNull(code))
                    .withParam("tenantId", getEmptyIfNull(tenantId))
                    .withParam("pageNum", getEmptyIfNull(pageNum))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<EventAlarmRulesDto> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<EventAlarmRulesDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /*End事件类告警规则服务接口实现*/

    /*Begin计算阀值类告警规则服务接口实现*/
    @Override
    public Result<?> addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRule) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Threshold rules are added with the same JSON POST as the other two add methods.
            httpRequest.withUri(getServiceURI(Constant.ADD_THRESHOLD_ALARM_RULE))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(thresholdAlarmRule).getBytes(StandardCharsets.UTF_8))
                    .complete();
            Result<?> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<?>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<String> deleteThresholdAlarmRule(Long id) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            httpRequest.withUri(getServiceURI(Constant.DELETE_THRESHOLD_ALARM_RULE_BY_ID))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<String> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<String>>(){} );
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<String> modifyThresholdAlarmRule(Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // The threshold goes out through BigDecimal.toString, which keeps the scale and may
            // use exponent form: 12.50 is sent as 12.50, while a value built from "1E+3" is sent
            // as 1E+3.
            httpRequest.withUri(getServiceURI(Constant.MODIFY_THRESHOLD_ALARM_RULE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id))
                    .withParam("timeCycle",getEmptyIfNull(timeCycle))
                    .withParam("timeUnit",getEmptyIfNull(timeUnit))
                    .withParam("threshold",getEmptyIfNull(threshold));
            Result<String> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<String>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(Long id) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            httpRequest.withUri(getServiceURI(Constant.FIND_THRESHOLD_ALARM_RULE_BY_ID))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<ThresholdAlarmRuleDto> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<ThresholdAlarmRuleDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String code, String tenantId, Integer pageNum, Integer pageSize) {
        VtxHttpRequest httpRequest = new VtxHttpRequest();
        try {
            // Mirrors the event-rule page query, sending the same four parameters to the
            // threshold-rule path.
            httpRequest.withUri(getServiceURI(Constant.FIND_THRESHOLD_ALARM_RULE_PAGE))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("code", getEmptyIfNull(code))
                    .withParam("tenantId", getEmptyIfNull(tenantId))
                    .withParam("pageNum", getEmptyIfNull(pageNum))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<ThresholdAlarmRulesDto> result=httpClient.execute(httpRequest, new ParameterizedTypeReference<Result<ThresholdAlarmRulesDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /*End计算阀值类告警规则服务接口实现*/

    /**
     * 获取完整的URI
     */
    private URI getServiceURI(String serviceUrl) throws URISyntaxException {
        // Plain string concatenation with no slash handling: an endpoint ending in a slash gives a
        // double slash before ams, and an endpoint containing characters illegal in a URI, such as
        // a space, throws URISyntaxException, which each caller wraps.
        return new URI(endpoint +serviceUrl);
    }

    /**
     * 非空判断，null时返回空字符串
     */
    private String getEmptyIfNull(Object object) {
        // Turns any argument into its toString form for a query parameter, so withParam always
        // gets a string and null never reaches it; Long 42 gives "42", and a null Integer gives an
        // empty string.
        return object == null ? "" : object.toString();
    }
}
