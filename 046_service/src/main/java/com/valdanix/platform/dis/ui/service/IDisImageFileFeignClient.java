/*
 * Declares a Feign client for the same "dis" service with one POST call. The whole upload payload
 * is sent as the required "parameters" request parameter rather than as a body.
 */
package com.valdanix.platform.dis.ui.service;

import com.valdanix.platform.dis.dto.basic.RestResultDto;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "dis", contextId = "IDisImageFileFeignClient")
public interface IDisImageFileFeignClient {
    @PostMapping(value="vortex/platform/dis/imageFile/uploadFileWithBase64")
    RestResultDto<Boolean> uploadFileWithBase64(@RequestParam(value = "parameters", required = true) String parameters);
}
