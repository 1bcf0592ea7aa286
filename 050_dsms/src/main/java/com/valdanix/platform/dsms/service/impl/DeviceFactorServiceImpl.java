/*
 * Resolves factor metadata for devices. Summary modes come through a Guava loading cache keyed by
 * 'deviceCode:factorCode', which calls the remote factor client on a miss. Factor lists come from
 * DeviceService, and factor codes come from the factor client directly. The cache is built in init
 * after injection, so getFactorSummaryMode depends on that post-construct step having run. A
 * failed or empty remote answer is cached as an empty string for up to five minutes, and that
 * value goes to CheckUtil.checkSummaryMode like any other.
 */
package com.valdanix.platform.dsms.service.impl;

import com.google.common.base.Joiner;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.ui.service.IDisFactorFeignClient;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.util.CheckUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ErrorCodeException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceFactorServiceImpl implements DeviceFactorService {
    private Logger log = LoggerFactory.getLogger(DeviceFactorServiceImpl.class);
    @Autowired
    private IDisFactorFeignClient disFactorFeignClient;
    @Autowired
    private DeviceService deviceService;

    private static final String SPLIT = ":";
    private static final String EMPTY = "";

    /**
     * Holds at most 100,000 modes, each dropped five minutes after loading; it is null until init
     * runs.
     */
    LoadingCache<String, String> cache;

    @PostConstruct
    public void init() {
        cache = CacheBuilder.newBuilder().maximumSize(100000).expireAfterWrite(5, TimeUnit.MINUTES).build(new CacheLoader<String, String>() {
            @Override
            public String load(String key) throws Exception {
                if (key == null) {
                    return EMPTY;
                }
                String[] strings = key.split(SPLIT);
                // A code containing ':' yields more than two parts, as 'a:b:c' does, and loads as
                // empty without any remote call.
                if (strings.length != 2) {
                    return EMPTY;
                }
                String deviceCode = strings[0];
                String factorCode = strings[1];
                RestResultDto<String> result = disFactorFeignClient.getSummaryMode(deviceCode, factorCode);
                // A non-success result is logged only when an exception is attached; either way
                // the cache stores the empty string.
                if (result.getResult().equals(RestResultDto.RESULT_SUCC)) {
                    if (!StringUtils.isEmpty(result.getData())) {
                        return result.getData();
                    }
                } else if (result.getException() != null) {
                    log.error("获取因子汇总模式失败, deviceCode: {}, factorCode: {}, 异常信息: {}", deviceCode, factorCode, result.getException());
                }
                return EMPTY;
            }
        });
    }

    @Override
    public List<FactorDssDto> getFactorsByDevice(String deviceCode) {
        return deviceService.getDevice(deviceCode).getFactorList();
    }


    @Override
    public String getFactorSummaryMode(String deviceCode, String factorCode) {
        try {
            // Device 'D1' and factor 'F1' map to the cache key 'D1:F1'.
            String summaryMode = cache.get(getKey(deviceCode, factorCode));
            CheckUtil.checkSummaryMode(summaryMode, deviceCode, factorCode);
            return summaryMode;
        } catch (ExecutionException e) {
            // Guava wraps an exception thrown by the loader, such as a failed remote call, in
            // ExecutionException, which is reported here as a server error.
            throw new ErrorCodeException(ErrorCode.SERVER_ERROR, "获取因子汇总模式失败, deviceCode: " + deviceCode + ", factorCode: " + factorCode);
        }
    }

    @Override
    public String getFactorCode(String deviceCode, String factorRawCode) {
        RestResultDto<String> result = disFactorFeignClient.getFactorCode(deviceCode,factorRawCode);
        // A failed call and a missing data field both come back as an empty string rather than
        // null.
        if (RestResultDto.RESULT_FAIL.equals(result.getResult())) {
            return "";
        }
        return result.getData() == null ? "" : result.getData();
    }

    public Map<String, String> getCodeAndRawCodeMap(String deviceCode) {
        List<FactorDssDto> factors = getFactorsByDevice(deviceCode);
        Map<String, String> codeMap = new HashMap<>();
        // If two factors share a code, the later one overwrites the earlier one in the map.
        for (FactorDssDto factor : factors) {
            codeMap.put(factor.getFactorCode(), factor.getFactorRawCode());
        }
        return codeMap;
    }

    @Override
    public Map<String, String> getRawCodeAndCodeMap(String deviceCode) {
        List<FactorDssDto> factors = getFactorsByDevice(deviceCode);
        Map<String, String> rawCodeMap = new HashMap<>();
        // As above but keyed by raw code, so duplicate raw codes keep the last factor's code.
        for (FactorDssDto factor : factors) {
            rawCodeMap.put(factor.getFactorRawCode(), factor.getFactorCode());
        }
        return rawCodeMap;
    }

    private String getKey(String... keys) {
        return Joiner.on(SPLIT).join(keys);
    }
}
