/*
 * Looks up device records from a remote DIS client and caches each by device code for 60 seconds
 * after it is written. getDevice is the only reader of the cache; getDeviceType and
 * getDeviceFactors both go through it and then apply their own CheckUtil check to the part they
 * return. The loader substitutes an empty DeviceDssDto when the lookup fails, and getDevice evicts
 * such entries so a failure is not remembered for the full minute.
 */
package com.valdanix.platform.ams.service.imp;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdanix.platform.ams.service.IDeviceService;
import com.valdanix.platform.ams.util.CheckUtil;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 设备服务实现类
 *
 */
@Service
public class DeviceServiceImp implements IDeviceService{

    /**
     * 日志
     */
    private Logger log = LoggerFactory.getLogger(DeviceServiceImp.class);

    /**
     * 设备DSS客户端接口类
     */
    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;

    /**
     * 缓存，60秒
     */
    LoadingCache<String, DeviceDssDto> cache = CacheBuilder.newBuilder()
            .concurrencyLevel(16).expireAfterWrite(60, TimeUnit.SECONDS).build(
                    new CacheLoader<String, DeviceDssDto>() {
                        // A failed call or an empty payload yields an empty DeviceDssDto. getDevice
                        // drops that empty object from the cache, so the next call asks DIS again.
                        @Override
                        public DeviceDssDto load(String deviceCode) {
                            // 执行加载数据的逻辑(不允许返回null)
                            RestResultDto<DeviceDssDto> result = disDeviceFeignClient.getFactorsByDeviceCode(deviceCode);
                            // Only success with a non-null payload returns real data; success with
                            // null data falls through to the empty object without logging
                            // anything.
                            if (RestResultDto.RESULT_SUCC.equals(result.getResult())) {
                                if (result.getData() != null) {
                                    return result.getData();
                                }
                            } else {
                                // A failed result is logged only when it carries an exception;
                                // otherwise the failure passes silently to the empty object below.
                                if (result.getException() != null) {
                                    log.error("获取设备相关信息失败, deviceCode: " + deviceCode + ", 异常信息: " + result.getException());
                                }
                            }
                            return new DeviceDssDto();
                        }
                    });

    /**
     * 获取设备
     *
     * @param deviceCode 设备代码
     * @return 设备
     */
    @Override
    public DeviceDssDto getDevice(String deviceCode) {
        try {
            // 获取设备
            DeviceDssDto device = cache.get(deviceCode);
            // Invalidation affects only later calls; this call still hands the placeholder to
            // CheckUtil.checkDevice.
            if (device.getDeviceCode() == null) cache.invalidate(deviceCode);
            // 判断设备
            CheckUtil.checkDevice(device, deviceCode);
            // 返回
            return device;
        } catch (ExecutionException e) {
            // This catches only ExecutionException, which wraps checked loader exceptions;
            // unchecked ones, such as a failed remote call, surface as Guava's
            // UncheckedExecutionException and pass through uncaught, and the original cause is not
            // attached here.
            throw new ErrorCodeException(ErrorCode.SERVER_ERROR, "获取设备出错");
        }
    }

    /**
     * 获取设备类型
     *
     * @param deviceCode 设备代码
     * @return 设备类型
     */
    @Override
    public String getDeviceType(String deviceCode) {
        // getDevice has already run checkDevice; the type code gets its own check because a device
        // that passes may still lack one.
        String deviceType = this.getDevice(deviceCode).getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType, deviceCode);
        return deviceType;
    }

    /**
     * 获取设备因子
     *
     * @param deviceCode 设备代码
     * @return 设备因子
     */
    @Override
    public List<FactorDssDto> getDeviceFactors(String deviceCode) {
        // Same pattern as getDeviceType: the cached device is reused, and only the factor list is
        // checked here.
        List<FactorDssDto> factors = this.getDevice(deviceCode).getFactorList();
        CheckUtil.checkDeviceFactors(factors, deviceCode);
        return factors;
    }
}
