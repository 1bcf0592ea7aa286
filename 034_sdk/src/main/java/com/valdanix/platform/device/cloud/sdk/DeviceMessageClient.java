/*
 * Sends a device control message to the cloud service: sendCommand turns the DeviceMsg into JSON,
 * posts it as a UTF-8 body with the tenant as a request parameter, and returns the Result decoded
 * by the inherited httpClient.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceMessageService;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;

import org.springframework.stereotype.Component;

/**
 * 发送控制指令
 */
@Component
public class DeviceMessageClient extends DeviceCloudClient implements IDeviceMessageService  {

    @Override
    public Result<?> sendCommand(String tenantId,DeviceMsg msg) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dms/sendCommand")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(msg).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            // The anonymous ParameterizedTypeReference subclass keeps the Result type available at
            // runtime for decoding.
            Result<?> result = httpClient.execute(request,new ParameterizedTypeReference<Result<?>>(){});
            return result;
        } catch (URISyntaxException e) {
            // A URISyntaxException thrown inside the try is wrapped as unchecked, because the
            // overriding method declares no throws clause.
            throw new RuntimeException(e);
        }
    }

}
