/*
 * Supplies device metadata by calling the DIS Feign clients and caching their answers in two Guava
 * LoadingCaches. Whole device records are cached by device code for 60 seconds. Factor data types
 * are cached under a device:factor key for one minute. Every device getter goes through getDevice,
 * which runs CheckUtil checks on the cached record. Lookups that DIS cannot answer yield a
 * placeholder rather than null.
 */
package com.valdanix.platform.dss.service.impl;

import com.google.common.base.Joiner;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.dis.ui.service.IDisFactorFeignClient;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.util.CheckUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.UncheckedExecutionException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceServiceImpl implements DeviceService{

    private Logger log = LoggerFactory.getLogger(DeviceServiceImpl.class);

    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;

    @Autowired
    private IDisFactorFeignClient disFactorFeignClient;

    /**
     * Shared placeholder for devices DIS could not supply, since Guava loaders may not return
     * null. It is cached like a real record, so an unknown device is not queried again until its
     * entry expires.
     */
    private final DeviceDssDto emptyDto =new DeviceDssDto();

    /**
     * Entries expire 60 seconds after loading, so DIS changes to a device show up on the first
     * access after that.
     */
    LoadingCache<String, DeviceDssDto> cache = CacheBuilder
            .newBuilder()
            .concurrencyLevel(16)
            .expireAfterWrite(60, TimeUnit.SECONDS)     //写入60秒后过期
            .build(new CacheLoader<String, DeviceDssDto>() {
                @Override
                public DeviceDssDto load(String deviceCode) throws Exception {
                    //从DIS查询数据
                    RestResultDto<DeviceDssDto> result = disDeviceFeignClient.getFactorsByDeviceCode(deviceCode);
                    // A successful reply with no data, or a failed reply with no exception, falls
                    // through to the placeholder without logging.
                    if (result.getResult().equals(RestResultDto.RESULT_SUCC) ) {
                        if (result.getData() != null) {
                            return result.getData();
                        }
                    }else if(result.getException() != null){
                        log.error("获取设备相关信息失败, deviceCode: " + deviceCode + ", 异常信息: " + result.getException());
                    }
                    // 未取到数据时返回空对象
                    return emptyDto;
                }
            });

    private static final String SPLIT = ":";
    private static final String EMPTY = "";

    /**
     * Maps deviceCode:factorCode to the factor's data type for up to 100000 keys. An empty result
     * is also cached for the full minute.
     */
    LoadingCache<String, String > cache2 = CacheBuilder
            .newBuilder()
            .maximumSize(100000)
            .expireAfterWrite(1,TimeUnit.MINUTES)
            .build(new CacheLoader<String, String>() {
                @Override
                public String load(String key) throws Exception {
                    if (key == null) {
                        return EMPTY;
                    }
                    // String.split drops trailing empty parts, and any code containing a colon
                    // adds parts. Only keys with exactly two parts reach DIS: d1:f1 does, while
                    // d1: (one part) and d:1:f (three parts) get the empty result.
                    String[] strings = key.split(SPLIT);
                    if (strings.length != 2) {
                        return EMPTY;
                    }
                    String deviceCode= strings[0];
                    String factorCode = strings[1];

                    RestResultDto<String> result = disFactorFeignClient.getFactorDataType(deviceCode, factorCode);
                    if (result.getResult().equals(RestResultDto.RESULT_SUCC)) {
                        if (!StringUtils.isEmpty(result.getData())) {
                            return result.getData();
                        }
                    } else if (result.getException() != null) {
                        log.error("获取设备因子的数值类型失败，deviceCode: {}, factorCode: {}, 异常信息: {}", deviceCode, factorCode, result.getException());
                    }
                    return EMPTY;
                }
            });

    @Override
    public DeviceDssDto getDevice(String deviceCode) {
        try {
            // Only checked loader failures arrive as ExecutionException and become SERVER_ERROR.
            // The placeholder is passed to CheckUtil.checkDevice like a real record.
            DeviceDssDto dto = cache.get(deviceCode);
            CheckUtil.checkDevice(dto, deviceCode);
            return dto;
        } catch (ExecutionException e) {
            throw new ErrorCodeException(ErrorCode.SERVER_ERROR, new Object[]{"获取设备信息出错，设备编号：" + deviceCode});
        }
    }

    @Override
    public String getDeviceType(String deviceCode) {
        // Type and tenant each get their own check after the device check.
        String deviceType = getDevice(deviceCode).getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType, deviceCode);
        return deviceType;
    }

    @Override
    public String getTenantId(String deviceCode) {
        String tenantId = getDevice(deviceCode).getTenantId();
        CheckUtil.checkTenantId(tenantId, deviceCode);
        return tenantId;
    }

    @Override
    public List<FactorDssDto> getFactorsByDevice(String deviceCode) {
        return getDevice(deviceCode).getFactorList();
    }

    @Override
    public Map<String, String> getCodeAndRawCodeMap(String deviceCode) {
        List<FactorDssDto> factors = getFactorsByDevice(deviceCode);
        Map<String, String> codeMap = new HashMap<>();
        for (FactorDssDto factor: factors) {
            codeMap.put(factor.getFactorCode(), factor.getFactorRawCode());
        }
        return codeMap;
    }

    @Override
    public Map<String, String> getRawCodeAndCodeMap(String deviceCode) {
        List<FactorDssDto> factors = getFactorsByDevice(deviceCode);
        Map<String, String> rawCodeMap = new HashMap<>();
        for (FactorDssDto factor: factors) {
            // Duplicate raw codes keep the last factor: with A and B both on r1, the map holds r1
            // to B. Factors without a raw code likewise share one key.
            rawCodeMap.put(factor.getFactorRawCode(), factor.getFactorCode());
        }
        return rawCodeMap;
    }

    @Override
    public String getFactorDataType(String deviceCode, String factorCode) {
        try {
            // Unlike getDevice, unchecked loader failures are also caught. Every failure yields
            // the empty result, which DataStoreServiceImpl's unit scaling logs as an unknown type.
            return cache2.get(getKey(deviceCode, factorCode));
        } catch (ExecutionException | UncheckedExecutionException e) {
            log.error(String.format("获取设备因子的数据类型失败，deviceCode: %s, factorCode: %s, 异常信息：%s",deviceCode, factorCode, e.getMessage()), e);
            return EMPTY;
        }
    }

    private String getKey(String... keys) {
        // Builds the cache2 key that the loader splits back apart.
        return Joiner.on(SPLIT).join(keys);
    }
}
