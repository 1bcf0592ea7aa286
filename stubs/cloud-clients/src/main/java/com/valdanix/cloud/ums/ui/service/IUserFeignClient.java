package com.valdanix.cloud.ums.ui.service;

import com.valdanix.cloud.ums.dto.CloudUserDto;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client of the UMS user service (ANS registers it without calling it; the device cloud back
 * office pages, adds and looks up users and reads their UMS roles).
 */
@FeignClient(name = "ums", contextId = "IUserFeignClient")
public interface IUserFeignClient {

    /**
     * One page of a tenant's users (optionally filtered by staff name and code) as {total, rows}.
     */
    @GetMapping("/cloud/management/user/pageList")
    RestResultDto<Map<String, Object>> pageList(@RequestParam("tenantId") String tenantId,
                                                @RequestParam(value = "name", required = false) String name,
                                                @RequestParam(value = "code", required = false) String code,
                                                @RequestParam("page") int page, @RequestParam("rows") int rows);

    /**
     * The user with this user name; data is null when there is none.
     */
    @GetMapping("/cloud/management/user/findByUserName")
    RestResultDto<Map<String, Object>> findByUserName(@RequestParam("userName") String userName);

    /**
     * Adds an enabled user for a staff member; data is true when added.
     */
    @PostMapping("/cloud/management/user/enableAdd")
    RestResultDto<Boolean> enableAdd(@RequestBody CloudUserDto user);

    /**
     * Resets the user's password to the default one.
     */
    @PostMapping("/cloud/management/user/resetPassword")
    RestResultDto<Boolean> resetPassword(@RequestParam("id") String userId);

    /**
     * Changes the password of the signed-in user the token belongs to.
     */
    @PostMapping("/cloud/management/user/changePassword")
    RestResultDto<Object> changePassword(@RequestHeader("Authorization") String token,
                                         @RequestParam("oldPassword") String oldPassword,
                                         @RequestParam("newPassword") String newPassword);

    /**
     * The UMS roles of the user, each as a map (id, code, name, roleType).
     */
    @GetMapping("/cloud/management/user/role/dataList")
    RestResultDto<List<Map<String, Object>>> dataList(@RequestParam("userId") String userId);
}
