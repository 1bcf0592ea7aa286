package com.valdanix.cloud.cas.server.ui.service;

import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * Feign client of the CAS sign-in service: the user a sign-in token belongs to.
 */
@FeignClient(name = "cas", contextId = "ICasServerFeignClient")
public interface ICasServerFeignClient {

    /**
     * The signed-in user (userId, userName, name, staffId, tenantId) of the token given as
     * "Bearer TOKEN"; result RESULT_FAIL when CAS doesn't know the token.
     */
    @GetMapping("/cas/user/getUserByToken")
    RestResultDto<Map<String, Object>> getUserByToken(@RequestHeader("Authorization") String authorization);
}
