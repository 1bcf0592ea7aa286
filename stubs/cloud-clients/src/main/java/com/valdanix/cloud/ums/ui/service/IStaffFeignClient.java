package com.valdanix.cloud.ums.ui.service;

import com.valdanix.cloud.ums.dto.CloudStaffDto;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client of the UMS staff service: adding, reading, changing and deleting a tenant's staff.
 */
@FeignClient(name = "ums", contextId = "IStaffFeignClient")
public interface IStaffFeignClient {

    /**
     * Adds a staff member to a tenant; data is true when added.
     */
    @PostMapping("/cloud/management/staff/add")
    RestResultDto<Boolean> add(@RequestHeader("Authorization") String token, @RequestBody CloudStaffDto staff);

    /**
     * The staff member with this code; data is null when there is none.
     */
    @GetMapping("/cloud/management/staff/getStaffByCode")
    RestResultDto<Map<String, Object>> getStaffByCode(@RequestHeader("Authorization") String token,
                                                      @RequestParam("code") String code);

    /**
     * The staff member with this id.
     */
    @GetMapping("/cloud/management/staff/loadStaffDtl")
    RestResultDto<Map<String, Object>> loadStaffDtl(@RequestParam("id") String id);

    /**
     * Changes a staff member's code, name and department.
     */
    @PostMapping("/cloud/management/staff/update")
    RestResultDto<Boolean> update(@RequestBody CloudStaffDto staff);

    /**
     * Deletes the staff members with these ids.
     */
    @PostMapping("/cloud/management/staff/deletes")
    RestResultDto<Boolean> deletes(@RequestParam("ids") String[] ids);
}
