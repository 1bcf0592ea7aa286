package com.valdanix.cloud.ums.ui.service;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * Feign client of the UMS user service; ANS registers it but calls none of its methods.
 */
@FeignClient(name = "ums", contextId = "IUserFeignClient")
public interface IUserFeignClient {
}
