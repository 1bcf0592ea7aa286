package com.valdanix.platform.dms.ui;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client of the DMS REST API "dms": sends a message to a device.
 */
@FeignClient(name = "dms", contextId = "IDmsFeignClient")
public interface IDmsFeignClient {

    @PostMapping("/dms/sendMsgBak")
    Result<String> sendMsgBak(@RequestBody DeviceMsg deviceMsg);
}
