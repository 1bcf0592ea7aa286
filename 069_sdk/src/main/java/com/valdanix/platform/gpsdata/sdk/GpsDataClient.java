/*
 * Client for a remote GPS data service that builds each request URI by appending a route constant
 * to the configured endpoint and sends it through the shared HTTP client, which turns the JSON
 * reply into the requested generic result type. Latest positions for a set of devices are sent as
 * a multipart POST. The two paged history queries are GETs with query parameters, where null
 * values become empty strings. A malformed URI is rethrown unchecked, so callers get no checked
 * exception.
 */
package com.valdanix.platform.gpsdata.sdk;

import com.google.common.base.Joiner;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.ContentTooLongException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

@Component
public class GpsDataClient {

    /**
     * api路由
     */
    public static final String findGpsFullData       = "/gpsdata/full/findGpsFullData";

    public static final String findGpsData       = "/gpsdata/full/findGpsData";
    public static final String getLastPoints         = "/gpsdata/realtime/getLastPoints";

    /**
     * Joined to the route by plain concatenation, so a trailing slash here would give a doubled
     * slash in the path.
     */
    @Value("${gpsdata.endpoint}")
    private String endpoint;

    @Autowired
    private VtxHttpClient          httpClient;

    /**
     * 批量获取设备实时位置信息
     */
    public Result<List<GpsFullData>> getLastPoints(@RequestParam("guids") LinkedHashSet<String> guids) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // Buffers the multipart body in memory so getContent() can return it as a stream
            MultipartEntity multipartEntity = new MultipartEntity() {
                @Override
                public InputStream getContent() throws IOException, UnsupportedOperationException {
                    // A negative length means the size is unknown; this fails rather than
                    // buffering an unbounded body.
                    if (getContentLength() < 0) {
                        throw new ContentTooLongException("Content length is unknown");
                    }
                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    writeTo(outstream);
                    outstream.flush();
                    return new ByteArrayInputStream(outstream.toByteArray());
                }
            };
            // Guids are sent as one comma-joined text field in the set's iteration order, e.g.
            // {"a","b"} becomes "a,b"; an empty set sends an empty string, and Guava's Joiner
            // throws NullPointerException on a null element.
            multipartEntity.addPart("guids", new StringBody(Joiner.on(",").join(guids), ContentType.DEFAULT_TEXT));
            request.withUri(getServiceURI(getLastPoints)).withHttpMethod(HttpMethodName.POST).withEntity(multipartEntity);
            // The empty anonymous subclass keeps the full generic type at runtime so the response
            // can be deserialized into the nested Result and List types.
            Result<List<GpsFullData>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<List<GpsFullData>>>() {
            });
            return result;
        } catch (URISyntaxException e) {
            // Only URI building can raise this; it is wrapped so the public method declares no
            // checked exception.
            throw new RuntimeException(e);
        }
    }


    public Result<QueryResult<GpsFullData>> findGpsFullData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // Every parameter is always sent, with null startTime, endTime or order passed as an
            // empty value rather than left out.
            request.withUri(getServiceURI(findGpsFullData))
                    .withHttpMethod(HttpMethodName.GET).withParam("guid", guid)
                    .withParam("startTime", getEmptyIfNull(startTime)).withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageNum", getEmptyIfNull(pageNum)).withParam("pageSize", getEmptyIfNull(pageSize))
                    .withParam("order", getEmptyIfNull(order));
            Result<QueryResult<GpsFullData>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<GpsFullData>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same query as findGpsFullData against a different route, deserialized into GpsData records
     * instead.
     */
    public Result<QueryResult<GpsData>> findGpsData(String guid, Long startTime, Long endTime, int pageNum, int pageSize, String order) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI(findGpsData))
                    .withHttpMethod(HttpMethodName.GET).withParam("guid", guid)
                    .withParam("startTime", getEmptyIfNull(startTime)).withParam("endTime", getEmptyIfNull(endTime))
                    .withParam("pageNum", getEmptyIfNull(pageNum)).withParam("pageSize", getEmptyIfNull(pageSize))
                    .withParam("order", getEmptyIfNull(order));
            Result<QueryResult<GpsData>> result = httpClient.execute(request, new ParameterizedTypeReference<Result<QueryResult<GpsData>>>() {});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    private URI getServiceURI(String serviceUrl) throws URISyntaxException {
        return new URI(endpoint+serviceUrl);
    }

    private String getEmptyIfNull(Object object){
        // Turns null into "" and anything else into its string form, e.g. 1700000000000L becomes
        // "1700000000000".
        return object != null ? String.valueOf(object):"";
    }
}
