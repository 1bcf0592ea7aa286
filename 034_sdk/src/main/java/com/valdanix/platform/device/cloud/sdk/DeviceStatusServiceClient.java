/*
 * Implements IDeviceStatusService by calling the cloud status endpoints over HTTP. One call reads
 * the latest status for a single device code, and the other for an array of codes. Both build a
 * GET request with the tenant as a parameter, pass each argument through getEmptyIfNull, and
 * decode the reply through the inherited httpClient.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceStatusService;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 设备状态服务
 */
@Component
public class DeviceStatusServiceClient extends DeviceCloudClient implements IDeviceStatusService{
    /**
     * 根据设备编号获取设备最新状态
     *
     * @param deviceCode 设备编号
     * @return
     */
    @Override
    public Result<DeviceStatusDto> getDeviceStatus(String tenantId,String deviceCode) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dms/getDeviceStatus")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("deviceCode",getEmptyIfNull(deviceCode))
                    .complete();
            // The reply is decoded into a single DeviceStatusDto inside Result.
            Result<DeviceStatusDto> result = httpClient.execute(request,new ParameterizedTypeReference<Result<DeviceStatusDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            // The overriding method declares no throws clause, so the checked URISyntaxException
            // is wrapped as unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * 批量根据设备编号获取设备最新状态
     *
     * @param tenantId    租户ID
     * @param deviceCodes 设备编号
     * @return
     */
    @Override
    public Result<List<DeviceStatusDto>> getDeviceStatusBatch(String tenantId, String[] deviceCodes) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // The batch call still uses GET and sets no body, so the whole deviceCodes array is
            // passed to withParams under one name. Each added code makes the request parameters
            // longer.
            request.withUri(getServiceURI("/device/cloud/dms/getDeviceStatusBatch")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParams("deviceCodes",getEmptyIfNull(deviceCodes))
                    .complete();
            // The reply is a List of DeviceStatusDto. Nothing here checks that its size or order
            // matches deviceCodes.
            Result<List<DeviceStatusDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<List<DeviceStatusDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
