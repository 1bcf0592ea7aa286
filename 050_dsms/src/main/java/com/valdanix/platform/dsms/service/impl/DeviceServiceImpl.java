/*
 * Looks up device data through the remote device client. Single-device lookups go through a
 * 60-second local Guava cache, where a failed or empty remote answer is stored as the shared
 * emptyDto sentinel, which getDevice turns into a NOT_FOUND error. getTenantId builds on that
 * lookup. Paged device and code listings call the client directly and return an empty list only
 * when the result is marked failed.
 */
package com.valdanix.platform.dsms.service.impl;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.util.CheckUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceServiceImpl implements DeviceService {

    private Logger log = LoggerFactory.getLogger(DeviceServiceImpl.class);

    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;

    /**
     * The sentinel is cached like a real result, so an unknown device keeps failing until its
     * entry expires after 60 seconds.
     */
    private final DeviceDssDto emptyDto = new DeviceDssDto();

    // 本地缓存，不需要主动刷新，每60秒过期
    LoadingCache<String, DeviceDssDto> cache = CacheBuilder.newBuilder().concurrencyLevel(16).
            expireAfterWrite(60, TimeUnit.SECONDS).build(new CacheLoader<String, DeviceDssDto>() {
        // Guava's loader must not return null, so every miss maps to emptyDto instead.
        @Override
        public DeviceDssDto load(String deviceCode) throws Exception {
            RestResultDto<DeviceDssDto> result = disDeviceFeignClient.getFactorsByDeviceCode(deviceCode);
            if (result.getResult().equals(RestResultDto.RESULT_SUCC)) {
                if (result.getData() != null) {
                    return result.getData();
                }
            } else {
                if (result.getException() != null) {
                    log.error("获取设备相关信息失败, deviceCode: {}, 异常信息：{}", deviceCode, result.getException());
                }
            }
            return emptyDto;
        }
    });

    @Override
    public DeviceDssDto getDevice(String deviceCode) {
        try {
            DeviceDssDto dto = cache.get(deviceCode);
            CheckUtil.checkDevice(dto, deviceCode);
            // Compared by reference, so only the sentinel itself is rejected, never a loaded DTO
            // that happens to be empty.
            if (dto == emptyDto) {
                throw new ErrorCodeException(ErrorCode.NOT_FOUND, "设备编码:" + deviceCode);
            }
            return dto;
        } catch (ExecutionException e) {
            // A loader exception, such as a failed remote call, arrives wrapped in
            // ExecutionException.
            throw new ErrorCodeException(ErrorCode.SERVER_ERROR, "获取设备出错, deviceCode: " + deviceCode);
        }
    }

    @Override
    public List<DeviceSummaryDto> getDevice(String tenantId, String deviceType, Integer pageNumber, Integer pageSize) {
        RestResultDto<List<DeviceSummaryDto>> result = disDeviceFeignClient.findSummaryPage(tenantId, deviceType, pageNumber, pageSize);
        // Only an explicit failure gives an empty list; any other result returns its data field
        // unchanged.
        if (RestResultDto.RESULT_FAIL.equals(result.getResult())) {
            log.error("设备类型:{}, 包含设备列表未找到，异常信息：{}",deviceType, result.getException());
            return new ArrayList<>();
        }
        return result.getData();
    }

    @Override
    public List<String> listDeviceCodes(int pageNum, int pageSize) {
        // Passes null for both filters and pages through device codes only.
        RestResultDto<List<String>> result = disDeviceFeignClient.findCodePage(null,null,pageNum,pageSize);
        if (RestResultDto.RESULT_FAIL.equals(result.getResult())) {
            log.error("获取所有设备列表失败, 异常信息：{}", result.getException());
            return new ArrayList<>();
        }
        return result.getData();
    }

    @Override
    public String getTenantId(String deviceCode){
        // For an unknown device, getDevice throws before the tenant check runs.
        String tenantId = getDevice(deviceCode).getTenantId();
        CheckUtil.checkTenantId(tenantId, deviceCode);
        return tenantId;
    }

}
