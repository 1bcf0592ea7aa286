/*
 * Declares two upload operations: one storing a prepared StorageItem, one taking a Spring
 * multipart file straight from a request.
 */
package com.valdanix.fss.api.service;

import com.valdanix.dto.Result;
import com.valdanix.fss.StorageItem;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件管理服务接口
 */
public interface IFssApiService {
    Result<String> upload(StorageItem storageItem);

    Result<?> uploadByRequest(MultipartFile file);
}
