/*
 * Wraps the DMS HTTP service in one typed Java method per remote endpoint, so callers get a parsed
 * Result instead of building requests themselves. Each public method creates a fresh
 * VtxHttpRequest and points it at the configured endpoint plus a fixed path via getServiceURI. It
 * then adds query parameters through the getEmptyIfNull helpers, or a JSON or multipart body, and
 * hands the request to the shared VtxHttpClient with a type reference that says how to read the
 * reply. The endpoint string and the client are the only state shared between calls. A
 * URISyntaxException from building the address is rethrown as an unchecked RuntimeException.
 */
package com.valdanix.platform.dms.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.dms.dto.BindLocationParamsDto;
import com.valdanix.platform.dms.dto.DasConnectionLogDto;
import com.valdanix.platform.dms.dto.DasStatusDto;
import com.valdanix.platform.dms.dto.DeviceAlarmDto;
import com.valdanix.platform.dms.dto.DeviceConnectionLogDto;
import com.valdanix.platform.dms.dto.DeviceEventDto;
import com.valdanix.platform.dms.dto.DeviceInfoDto;
import com.valdanix.platform.dms.dto.DeviceLocationDto;
import com.valdanix.platform.dms.dto.DeviceLogDto;
import com.valdanix.platform.dms.dto.DeviceOtaFileDto;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dms.dto.DeviceTokenDto;
import com.valdanix.platform.dms.dto.MsgLogDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.FormBodyPartBuilder;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Registered as a Spring component so the container fills in the endpoint property and the HTTP
 * client; an instance made with new would leave both fields null.
 */
@Component
public class DmsClient {
    /**
     * Base address from the dms.endpoint property. Every path below is appended to it by plain
     * string concatenation, so it should hold scheme, host and any prefix but no trailing slash,
     * or the paths come out with a double slash.
     */
    @Value("${dms.endpoint}")
    private String endpoint;

    /**
     * One client serves every method; each call gives it a request object built only for that
     * call, so no request state carries over between calls.
     */
    @Autowired
    private VtxHttpClient httpClient;

    /**
     * Pages through the connection logs of one node between beginTime and endTime. Any of the five
     * arguments may be null; each is then passed to withParam as an empty string rather than being
     * left out.
     */
    public Result<QueryResult<DasConnectionLogDto>> getDasConnectionLogsByNodeId(String nodeId, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDasConnectionLogsByNodeId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("nodeId", getEmptyIfNull(nodeId))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            // The anonymous subclass keeps the full generic type
            // Result<QueryResult<DasConnectionLogDto>> at runtime, which a class literal cannot
            // express; every method here uses the same pattern for its own reply type.
            Result<QueryResult<DasConnectionLogDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DasConnectionLogDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            // Only building the URI throws this checked exception here; wrapping it keeps every
            // public method free of a throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the status of one node; a null nodeId is sent as an empty nodeId value.
     */
    public Result<DasStatusDto> getDasStatus(String nodeId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDasStatus"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("nodeId", getEmptyIfNull(nodeId));
            Result<DasStatusDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DasStatusDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts alarms of all devices in a time window; with both bounds null, the two parameters are
     * sent empty and their meaning is left to the server.
     */
    public Result<Long> countOfDeviceAlarm(Long beginTime, Long endTime) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceAlarm"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same alarm count as countOfDeviceAlarm, with an added deviceType filter.
     */
    public Result<Long> countOfDeviceAlarmByDeviceType(String deviceType, Long beginTime, Long endTime) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceAlarmByDeviceType"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Alarm count for a single device, keyed by the string deviceId rather than the numeric record
     * id.
     */
    public Result<Long> countOfDeviceAlarmByDeviceId(String deviceId, Long beginTime, Long endTime) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceAlarmByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the alarms of one device, optionally filtered by codes. alarmCodes goes through the
     * array overload of getEmptyIfNull, which the compiler picks because String[] is more specific
     * than Object. The result is handed to withParams; a null or empty array is passed on as null.
     */
    public Result<QueryResult<DeviceAlarmDto>> getDeviceAlarmsByDeviceId(String deviceId, String[] alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceAlarmsByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParams("alarmCodes", getEmptyIfNull(alarmCodes))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceAlarmDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceAlarmDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the connection history of one device; the arguments are converted the same way as in
     * the node log query above.
     */
    public Result<QueryResult<DeviceConnectionLogDto>> getDeviceConnectionLogsByDeviceId(String deviceId, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceConnectionLogsByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceConnectionLogDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceConnectionLogDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Event counterpart of countOfDeviceAlarm, totalling device events in the window.
     */
    public Result<Long> countOfDeviceEvent(Long beginTime, Long endTime) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceEvent"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Event count limited to one device type.
     */
    public Result<Long> countOfDeviceEventByDeviceType(String deviceType, Long beginTime, Long endTime) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceEventByDeviceType"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Event count for one device, keyed by deviceId.
     */
    public Result<Long> countOfDeviceEventByDeviceId(String deviceId, Long beginTime, Long endTime) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceEventByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Event page query for one device. eventCodes gets the same array handling as alarmCodes:
     * {"a", null} is sent as {"a", ""}, while an empty array becomes null.
     */
    public Result<QueryResult<DeviceEventDto>> getDeviceEventsByDeviceId(String deviceId, String[] eventCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceEventsByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParams("eventCodes", getEmptyIfNull(eventCodes))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceEventDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceEventDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Total number of registered devices; this request carries no parameters at all.
     */
    public Result<Long> countOfDeviceInfo() {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceInfo"))
                    .withHttpMethod(HttpMethodName.GET);
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Device total for one device type.
     */
    public Result<Long> countOfDeviceInfoByDeviceType(String deviceType) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceInfoByDeviceType"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Device total for one type at one versionCode; an Integer 3 is sent as "3" through toString.
     */
    public Result<Long> countOfDeviceInfoByDeviceTypeAndVersionCode(String deviceType, Integer versionCode) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceInfoByDeviceTypeAndVersionCode"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("versionCode", getEmptyIfNull(versionCode));
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up a device by its numeric record id, sent as its decimal string, so 42L becomes "42".
     */
    public Result<DeviceInfoDto> getDeviceInfoById(Long id) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceInfoById"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("id", getEmptyIfNull(id));
            Result<DeviceInfoDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceInfoDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up a device by its string deviceId, a different key from the numeric id used by
     * getDeviceInfoById.
     */
    public Result<DeviceInfoDto> getDeviceInfoByDeviceId(String deviceId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceInfoByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId));
            Result<DeviceInfoDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceInfoDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up a device by MAC address; the value is forwarded exactly as given, with no format
     * normalisation in this class.
     */
    public Result<DeviceInfoDto> getDeviceInfoByMac(String mac) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceInfoByMac"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("mac", getEmptyIfNull(mac));
            Result<DeviceInfoDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceInfoDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the devices of one type using pageIndex and pageSize.
     */
    public Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceType(String deviceType, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceInfosByDeviceType"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceInfoDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceInfoDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the devices of one type at one versionCode; all four values go out as query
     * parameters.
     */
    public Result<QueryResult<DeviceInfoDto>> getDeviceInfosByDeviceTypeAndVersion(String deviceType, Integer versionCode, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceInfosByDeviceTypeAndVersion"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("versionCode", getEmptyIfNull(versionCode))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceInfoDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceInfoDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches a device's location; coorType is forwarded as a string and is interpreted only by
     * the server.
     */
    public Result<DeviceLocationDto> getLocation(String deviceId, Integer coorType) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getLocation"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParam("coorType", getEmptyIfNull(coorType));
            Result<DeviceLocationDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceLocationDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends the whole params object as a fastjson-serialised UTF-8 JSON body on a POST, instead of
     * as query parameters. By fastjson's default, fields that are null are left out of that JSON.
     */
    public Result bindLocation(BindLocationParamsDto params) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/bindLocation"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8))
                    .complete();
            // The reply is read as a raw Result with no element type, so callers get no typed data
            // from this call.
            Result result = httpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages device logs by device, type, log type and time window; any of the seven filters may be
     * null and is then sent as an empty value.
     */
    public Result<QueryResult<DeviceLogDto>> getDeviceLogsByTime(String deviceId, String deviceType, String logType, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceLogsByTime"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("logType", getEmptyIfNull(logType))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceLogDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceLogDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the OTA files registered for one device type.
     */
    public Result<QueryResult<DeviceOtaFileDto>> getDeviceOtaFilesByDeviceType(String deviceType, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceOtaFilesByDeviceType"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceOtaFileDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceOtaFileDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the map as a JSON body, so its keys become the JSON field names exactly as the caller
     * supplies them.
     */
    public Result uploadOtaFile(Map<String, Object> params) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/uploadOtaFile"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8))
                    .complete();
            // Like bindLocation, the reply comes back as an untyped Result.
            Result result = httpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages OTA files by type, connection state, device code and the version range beginVersion to
     * endVersion. Boolean connected becomes "true" or "false", or an empty value when null.
     */
    public Result<QueryResult<DeviceOtaFileDto>> findUpDocument(@RequestParam("deviceType") String deviceType, @RequestParam("connected") Boolean connected, @RequestParam("deviceCode") String deviceCode, @RequestParam("beginVersion") Integer beginVersion, @RequestParam("endVersion") Integer endVersion, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/findUpDocument"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("connected", getEmptyIfNull(connected))
                    .withParam("deviceCode", getEmptyIfNull(deviceCode))
                    .withParam("beginVersion", getEmptyIfNull(beginVersion))
                    .withParam("endVersion", getEmptyIfNull(endVersion))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceOtaFileDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceOtaFileDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public Result directOtaUpgrade(String deviceType, String deviceId, File file) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // Builds a multipart part whose form field is named file; the file's contents are read
            // only when the entity is written, not at this line.
            FormBodyPart part = FormBodyPartBuilder.create("file", new FileBody(file)).build();
            // Setting UTF-8 on the builder governs how the multipart headers, such as the file
            // name, are encoded.
            HttpEntity entity = MultipartEntityBuilder.create()
                    .setCharset(StandardCharsets.UTF_8)
                    .addPart(part)
                    .build();
            // deviceType and deviceId travel as parameters while the file travels in the body;
            // withEntity is used here in place of the withContent byte array of the JSON posts.
            request.withUri(getServiceURI("/dms/direct/otaUpgrade"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withEntity(entity)
                    .complete();
            Result result = httpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds one device to an owner with a POST that carries only parameters; unlike the JSON
     * posts, it neither sets content nor calls complete().
     */
    public Result bindDevice(String ownerId, String deviceId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/bindDevice"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withParam("ownerId", getEmptyIfNull(ownerId))
                    .withParam("deviceId", getEmptyIfNull(deviceId));
            Result result = httpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bulk bind: the map is posted as a JSON body, so the caller alone decides its structure.
     */
    public Result bindDeviceList(Map<String, Object> paramMap) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/bindDeviceList"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(paramMap).getBytes(StandardCharsets.UTF_8))
                    .complete();
            Result result = httpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unbinds several devices from one owner, posting to the unBindDevice path. A null or empty
     * deviceArray turns into null before it reaches withParams.
     */
    public Result unbindDevice(String ownerId, String[] deviceArray) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/unBindDevice"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withParam("ownerId", getEmptyIfNull(ownerId))
                    .withParams("deviceArray", getEmptyIfNull(deviceArray));
            Result result = httpClient.execute(request, new ParameterizedTypeReference<Result>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the owner id bound to a device as a plain string.
     */
    public Result<String> getOwnerIdByDeviceId(String deviceId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getOwnerIdByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId));
            Result<String> result = httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the devices bound to one owner.
     */
    public Result<QueryResult<DeviceInfoDto>> getDeviceInfoByOwnerId(String ownerId, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceInfoByOwnerId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("ownerId", getEmptyIfNull(ownerId))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceInfoDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceInfoDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages devices matching any mix of owners, type and connection state. ownerIds goes through
     * the array helper and the other values through the scalar one.
     */
    public Result<QueryResult<DeviceInfoDto>> findDeviceByParams(String[] ownerIds, String deviceType, Boolean connected, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/findDeviceByParams"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParams("ownerIds", getEmptyIfNull(ownerIds))
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("connected", getEmptyIfNull(connected))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceInfoDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceInfoDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Current status of one device.
     */
    public Result<DeviceStatusDto> getDeviceStatus(String deviceId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceStatus"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId));
            Result<DeviceStatusDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceStatusDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the status of several devices in one call and returns them as a plain list rather
     * than a paged QueryResult. An empty deviceIds array is turned into null, not into an empty
     * parameter list.
     */
    public Result<List<DeviceStatusDto>> getDeviceStatusBatch(String[] deviceIds) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceStatusBatch"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParams("deviceIds", getEmptyIfNull(deviceIds));
            Result<List<DeviceStatusDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<DeviceStatusDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Count of device tokens; the request carries no parameters.
     */
    public Result<Long> countOfDeviceToken() {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/countOfDeviceToken"))
                    .withHttpMethod(HttpMethodName.GET);
            Result<Long> result = httpClient.execute(request, new ParameterizedTypeReference<Result<Long>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks the server to issue a device id for a type and token, using a GET even though the call
     * yields a new value.
     */
    public Result<String> generateDeviceId(String deviceType, String token) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/generateDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("token", getEmptyIfNull(token));
            Result<String> result = httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the token record of one device.
     */
    public Result<DeviceTokenDto> getDeviceTokenByDeviceId(String deviceId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceTokenByDeviceId"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceId", getEmptyIfNull(deviceId));
            Result<DeviceTokenDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceTokenDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverse lookup: finds the token record by its token string.
     */
    public Result<DeviceTokenDto> getDeviceTokenByToken(String token) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceTokenByToken"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("token", getEmptyIfNull(token));
            Result<DeviceTokenDto> result = httpClient.execute(request, new ParameterizedTypeReference<Result<DeviceTokenDto>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages the tokens of one device type.
     */
    public Result<QueryResult<DeviceTokenDto>> getDeviceTokensByDeviceType(String deviceType, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getDeviceTokensByDeviceType"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<DeviceTokenDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<DeviceTokenDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pages message logs. Here deviceType comes before deviceId, the reverse of
     * getDeviceLogsByTime, so positional arguments must be checked against each signature.
     */
    public Result<QueryResult<MsgLogDto>> getMsgLogs(String deviceType, String deviceId, String msgType, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/getMsgLogs"))
                    .withHttpMethod(HttpMethodName.GET)
                    .withParam("deviceType", getEmptyIfNull(deviceType))
                    .withParam("deviceId", getEmptyIfNull(deviceId))
                    .withParam("msgType", getEmptyIfNull(msgType))
                    .withParam("beginTime", getEmptyIfNull(beginTime))
                    .withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageIndex", getEmptyIfNull(pageIndex))
                    .withParam("pageSize", getEmptyIfNull(pageSize));
            Result<QueryResult<MsgLogDto>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<MsgLogDto>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Posts a DeviceMsg as a JSON body and returns the reply as Result<?>, leaving the data type
     * open to the caller.
     */
    public Result<?> sendMsg(DeviceMsg msg) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/sendMsg"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8))
                    .complete();
            Result<?> result = (Result<?>) httpClient.execute(request, new ParameterizedTypeReference<Result<?>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Posts the same DeviceMsg JSON to the sendMsgBak path and reads the reply's data as a String.
     */
    public Result<String> sendMsgBak(DeviceMsg msg){
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/dms/sendMsgBak"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withContent(JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8))
                    .complete();
            Result<String> result = httpClient.execute(request, new ParameterizedTypeReference<Result<String>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Concatenates endpoint and path with no separator handling. An illegal character in either,
     * such as a space, makes the URI constructor throw URISyntaxException, which each caller
     * rewraps.
     */
    private URI getServiceURI(String serviceUrl) throws URISyntaxException {
        return new URI(endpoint + serviceUrl);
    }

    /**
     * Scalar overload: null becomes "" and anything else becomes its toString, so Long 42 gives
     * "42" and Boolean false gives "false".
     */
    private String getEmptyIfNull(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * Array overload, chosen by the compiler for String[] arguments. Unlike the scalar version, it
     * returns null both for a null array and for a zero-length one, so the two cases reach
     * withParams the same way.
     */
    private String[] getEmptyIfNull(Object[] objects) {
        if (objects == null || objects.length == 0) {
            return  null;
        }
        // Each element is converted with the scalar overload, keeping order and length: {"d1",
        // null, "d2"} yields {"d1", "", "d2"}.
        List<String> strs = new ArrayList<>();
        for (Object object : objects) {
            strs.add(getEmptyIfNull(object));
        }
        // Passing a String array of the right size makes toArray return a String[] rather than an
        // Object[], which is the type withParams receives.
        return strs.toArray(new String[strs.size()]);
    }
}
