package com.valdanix.cloud.file.ui.service;

import com.valdanix.cloud.file.dto.VtxCloudResult;
import com.valdanix.cloud.file.ui.support.ApplicationFileResource;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client of the file service's no-permission REST API: store a file sent as base64, read one back.
 */
@FeignClient(name = "cloud-file", contextId = "IVortexCloudFileRestNpFeignClient",
        configuration = FileFeignConfiguration.class)
public interface IVortexCloudFileRestNpFeignClient {

    /**
     * Stores a file; the body holds fileId, relativeDir, fileName and base64Str.
     */
    @PostMapping("/cloud/file/np/uploadFileWithBase64Body")
    VtxCloudResult uploadFileWithBase64Body(@RequestBody Map<String, Object> body);

    /**
     * Reads back a stored file with its type and name headers.
     */
    @GetMapping("/cloud/file/np/download/{fileId}")
    ApplicationFileResource download(@PathVariable("fileId") String fileId);
}
