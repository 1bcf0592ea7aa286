/*
 * Calls a remote data service over HTTP: each public method builds a fresh VtxHttpRequest for one
 * fixed path, sends it through the injected client and returns the deserialized Result. Queries
 * use GET with query parameters, and null optional values become empty strings. Saves use POST
 * with a UTF-8 JSON body. The endpoint and client are injected by Spring and must be set before
 * any call. A URISyntaxException from building the address is rethrown unchecked, so the
 * implemented interfaces need not declare it.
 */
package com.valdanix.platform.dss.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.dto.TenantMetricRelaDto;
import com.valdanix.platform.dss.service.IQueryData;
import com.valdanix.platform.dss.service.IQueryHistoryData;
import com.valdanix.platform.dss.service.ISaveData;
import com.valdanix.platform.dss.service.ITenantMetricRela;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * As a Spring bean implementing the four service interfaces, callers can inject it by any one of
 * them.
 */
@Service
public class DssClient implements IQueryData, IQueryHistoryData, ISaveData, ITenantMetricRela {

    public static final String getHistoryData = "/dss/getHistoryData";
    public static final String getHistoryPageData = "/dss/getHistoryPageData";
    public static final String getData = "/dss/getData";
    public static final String getDataBatch = "/dss/getDataBatch";
    public static final String saveRealTimeData = "/dss/saveRealTimeData";
    public static final String saveRealTimeDataBatch = "/dss/saveRealTimeDataBatch";
    public static final String saveFillInData = "/dss/saveFillInData";
    public static final String saveFillInDataBatch = "/dss/saveFillInDataBatch";
    public static final String findRelaByTenantId = "/dss/tenantMetricRela/findRelaByTenantId";
    public static final String saveRela = "/dss/tenantMetricRela/saveRela";

    /**
     * Read from the dss.endpoint property, which has no default here, so the context cannot inject
     * this bean without it.
     */
    @Value("${dss.endpoint}")
    private String endpoint;

    /**
     * One shared client serves every request. Each method creates its own request object, so no
     * request state is shared between calls.
     */
    @Autowired
    private VtxHttpClient httpClient;

    // 根据设备编码查询历史数据
    public Result<DeviceHistoryData> getHistoryData(String deviceCode, Long startTime, Long endTime, String marker,
                                                    Integer pageSize, String order, Boolean needCount,
                                                    List<String> factorCodes, Boolean isRaw) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // factorCodes is converted with toArray before anything is sent, so it must not be
            // null: a null list throws NullPointerException here, while the nullable scalars are
            // turned into empty strings.
            request.withUri(getServiceURI(getHistoryData))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceCode", deviceCode)
                    .withParam("startTime", getEmptyIfNull(startTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("marker", getEmptyIfNull(marker))
                    .withParam("pageSize", getEmptyIfNull(pageSize))
                    .withParam("order", getEmptyIfNull(order))
                    .withParam("needCount", getEmptyIfNull(needCount))
                    .withParams("factorCodes", factorCodes.toArray(new String[]{}))
                    .withParam("isRaw", getEmptyIfNull(isRaw));
            // The anonymous ParameterizedTypeReference subclass keeps the full generic type
            // Result<DeviceHistoryData> at runtime, so the response payload is read as
            // DeviceHistoryData and not as an untyped map.
            Result<DeviceHistoryData> result = httpClient.execute(request,
                    new ParameterizedTypeReference<Result<DeviceHistoryData>>() {
                    });
            return result;
        } catch (URISyntaxException e) {
            // Only getServiceURI throws this checked exception, when endpoint plus path is not a
            // valid URI.
            throw new RuntimeException(e);
        }
    }

    // 根据设备编码查询历史分页数据
    public Result<DeviceHistoryPageData> getHistoryPageData(String deviceCode, Long startTime, Long endTime,
                                                            Integer pageNum, Integer pageSize, String order,
                                                            List<String> factorCodes, Boolean isRaw,
                                                            String factorTagsJsonStr) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // Unlike getHistoryData, paging here is by pageNum and pageSize instead of a marker.
            // factorTagsJsonStr is forwarded as an already-serialized JSON string.
            request.withUri(getServiceURI(getHistoryPageData))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceCode", deviceCode)
                    .withParam("startTime", getEmptyIfNull(startTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageNum", getEmptyIfNull(pageNum))
                    .withParam("pageSize", getEmptyIfNull(pageSize))
                    .withParam("order", getEmptyIfNull(order))
                    .withParams("factorCodes", factorCodes.toArray(new String[]{}))
                    .withParam("isRaw", getEmptyIfNull(isRaw))
                    .withParam("factorTagsJsonStr", getEmptyIfNull(factorTagsJsonStr));
            // The response is typed as DeviceHistoryPageData, using the same generic-preserving
            // reference as above.
            Result<DeviceHistoryPageData> result = httpClient.execute(request,
                    new ParameterizedTypeReference<Result<DeviceHistoryPageData>>() {
                    });
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    // 根据设备编码查询设备实时数据
    public Result<FactorsData> getData(String deviceCode, Boolean isRaw) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // isRaw may be null and is then sent as an empty value. deviceCode is passed as given.
            request.withUri(getServiceURI(getData))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceCode", deviceCode)
                    .withParam("isRaw", getEmptyIfNull(isRaw));
            Result<FactorsData> result = httpClient.execute(request,
                    new ParameterizedTypeReference<Result<FactorsData>>() {
                    });
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    // 批量根据设备编码查询设备实时数据
    public Result<List<FactorsData>> getDataBatch(String[] deviceCodes, Boolean isRaw) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // The whole deviceCodes array is handed to withParams under one name, the same way
            // factorCodes is sent in the history queries.
            request.withUri(getServiceURI(getDataBatch))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParams("deviceCodes", deviceCodes)
                    .withParam("isRaw", getEmptyIfNull(isRaw));
            // The nested generic List<FactorsData> survives only through this type reference.
            Result<List<FactorsData>> result = httpClient.execute(request,
                    new ParameterizedTypeReference<Result<List<FactorsData>>>() {
                    });
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    // 保存实时数据
    @Override
    public Result saveRealTimeData(FactorsRawData data) {
        // Each of the four save methods differs only in the path it passes to saveData.
        return saveData(saveRealTimeData, data);
    }

    // 批量保存实时数据
    @Override
    public Result saveRealTimeDataBatch(FactorsRawData[] data) {
        // The array is serialized by fastjson as a JSON array, so the batch endpoint receives a
        // list of records in one POST.
        return saveData(saveRealTimeDataBatch, data);
    }

    // 保存补录数据
    @Override
    public Result saveFillInData(FactorsRawData data) {
        return saveData(saveFillInData, data);
    }

    // 批量保存补录数据
    @Override
    public Result saveFillInDataBatch(FactorsRawData[] data) {
        return saveData(saveFillInDataBatch, data);
    }

    // 根据租户ID获取租户因子关系
    @Override
    public Result<Long> findRelaByTenantId(String tenantId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // A null tenantId is sent as an empty string instead of being rejected.
            request.withUri(getServiceURI(findRelaByTenantId))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId", getEmptyIfNull(tenantId));
            Result<Long> result = httpClient.execute(request,
                    new ParameterizedTypeReference<Result<Long>>() {
                    });
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    // 保存租户因子关系
    @Override
    public Result<Long> saveRela(TenantMetricRelaDto tenantMetricRelaDto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // The DTO is serialized to JSON and encoded as UTF-8 bytes before complete() is called
            // on the request, the same order saveData uses.
            request.withUri(getServiceURI(saveRela))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(tenantMetricRelaDto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            Result<Long> result = httpClient.execute(request,
                    new ParameterizedTypeReference<Result<Long>>() {
                    });
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Example: null gives "", 1700000000000L gives "1700000000000", and Boolean.TRUE gives "true",
     * so the parameter always carries a string value.
     */
    private String getEmptyIfNull(Object object) {
        return object != null ? String.valueOf(object) : "";
    }

    /**
     * Shared by the four save methods: it POSTs any object as a UTF-8 JSON body to the given path.
     */
    private Result saveData(String serviceUrl, Object data) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI(serviceUrl))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(data).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            // The raw Result.class carries no type for the payload, so callers get an untyped
            // Result and should rely only on its generic fields.
            Result result = httpClient.execute(request, Result.class);
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    private URI getServiceURI(String serviceUrl) throws URISyntaxException {
        return new URI(endpoint + serviceUrl);
    }

}
