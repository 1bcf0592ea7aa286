/*
 * Stands in for the device-cloud device service when a call through IDeviceServiceFeignClient
 * fails under Hystrix. Every query and write returns null rather than a Result, so callers must
 * null-check before reading ids, flags or lists.
 */
package com.valdanix.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DeviceServiceFallCallback implements IDeviceServiceFeignClient {
    @Override
    public Result<BasePageResultDto<DeviceDto>> findPage(String tenantId, String code, String name, Long deviceTypeId, Long parentId, int page, int rows) {
        return null;
    }

    @Override
    public Result<List<DeviceDto>> findList(String code, String name, String tenantId, Long deviceTypeId) {
        return null;
    }

    /**
     * A failed save returns null, so the caller gets no new device id.
     */
    @Override
    public Result<Long> save(DeviceDto dto) {
        return null;
    }

    @Override
    public Result<Boolean> update(DeviceDto dto) {
        return null;
    }

    @Override
    public Result<DeviceDto> findById(String tenantId, Long id) {
        return null;
    }

    /**
     * Null here is neither true nor false; check the Result before testing its Boolean.
     */
    @Override
    public Result<Boolean> deletes(String tenantId, String ids) {
        return null;
    }

    @Override
    public Result<Boolean> isExist(String tenantId, String code, Long id) {
        return null;
    }

    @Override
    public Result<List<DeviceSummaryDto>> findSummaryPage(String tenantId, String deviceTypeCode, Integer pageNumber, Integer pageSize) {
        return null;
    }

    @Override
    public Result<List<IdNameDto>> findChildren(String tenantId, Long parentId) {
        return null;
    }
}
