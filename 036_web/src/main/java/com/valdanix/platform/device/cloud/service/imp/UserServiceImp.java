/*
 * Forwards user and staff requests to two UMS Feign clients, one call per method with arguments
 * unchanged, and turns each answer into a Result through DtoUtil.convertVfs. The methods keep no
 * state and make no checks of their own. User paging and lookup, enableAdd, passwords and roles go
 * to the user client. Staff lookup, add, update and delete go to the staff client.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.cloud.ums.dto.CloudStaffDto;
import com.valdanix.cloud.ums.dto.CloudUserDto;
import com.valdanix.cloud.ums.ui.service.IStaffFeignClient;
import com.valdanix.cloud.ums.ui.service.IUserFeignClient;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.util.DtoUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The UMS users and staff of the back office's tenants, through the UMS Feign clients: paging,
 * adding, changing and deleting them, passwords, and a user's UMS roles.
 */
@Service
public class UserServiceImp {

    /**
     * Serves paging, lookup by name, enableAdd, both password calls and the role list.
     */
    @Autowired
    private IUserFeignClient userFeignClient;

    /**
     * Serves staff lookup by code, staff detail, add, update and delete.
     */
    @Autowired
    private IStaffFeignClient staffFeignClient;

    /**
     * page and rows are primitive int, so a caller cannot pass null here, unlike the department
     * paging.
     */
    public Result<Map<String, Object>> getUserPageList(String tenantId, String name, String code, int page, int rows) {
        return DtoUtil.convertVfs(userFeignClient.pageList(tenantId, name, code, page, rows));
    }

    public Result<Map<String, Object>> findByUserName(String userName) {
        return DtoUtil.convertVfs(userFeignClient.findByUserName(userName));
    }

    /**
     * Only getStaffByCode, add and changePassword send a token, and it goes to UMS as given.
     */
    public Result<Map<String, Object>> getStaffByCode(String token, String code) {
        return DtoUtil.convertVfs(staffFeignClient.getStaffByCode(token, code));
    }

    public Result<Map<String, Object>> loadStaffDtl(String id) {
        return DtoUtil.convertVfs(staffFeignClient.loadStaffDtl(id));
    }

    public Result<Boolean> add(String token, CloudStaffDto staff) {
        return DtoUtil.convertVfs(staffFeignClient.add(token, staff));
    }

    public Result<Boolean> enableAdd(CloudUserDto user) {
        return DtoUtil.convertVfs(userFeignClient.enableAdd(user));
    }

    public Result<Boolean> update(CloudStaffDto staff) {
        return DtoUtil.convertVfs(staffFeignClient.update(staff));
    }

    /**
     * The array goes to UMS as is; no null or empty check runs here, unlike TagServiceImp.join.
     */
    public Result<Boolean> deletes(String[] ids) {
        return DtoUtil.convertVfs(staffFeignClient.deletes(ids));
    }

    public Result<Boolean> resetPassword(String userId) {
        return DtoUtil.convertVfs(userFeignClient.resetPassword(userId));
    }

    /**
     * The payload type is left as Object, so callers must know what UMS returns.
     */
    public Result<Object> changePassword(String token, String oldPassword, String newPassword) {
        return DtoUtil.convertVfs(userFeignClient.changePassword(token, oldPassword, newPassword));
    }

    /**
     * The user's UMS roles, each a map with code and roleType.
     */
    public Result<List<Map<String, Object>>> dataList(String userId) {
        return DtoUtil.convertVfs(userFeignClient.dataList(userId));
    }
}
