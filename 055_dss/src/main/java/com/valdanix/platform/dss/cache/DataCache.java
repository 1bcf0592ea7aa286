/*
 * Keeps each device's latest factor readings in a Redis hash and reads them back as FactorsData.
 * cacheRealTimeData writes one hash field per factor code, holding a TimeValue, under a key built
 * from device type and code. getRealTimeData and getRealTimeDataBatch read whole hashes and pass
 * them through convertToData. That method keeps only the wanted factor codes and can swap each one
 * for the device's raw code from DeviceService.
 */
package com.valdanix.platform.dss.cache;

import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.TimeValue;
import com.valdanix.platform.dss.service.DeviceService;
import com.valdanix.platform.dss.util.FilterUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 设备数据缓存
 *
 */
@Component
public class DataCache {
    /**
     * getKey fills this with the device type first, then the device code; type "T1" and code "D01"
     * give "dss:realtime:T1:D01".
     */
    public static final String REAL_TIME_KEY = "dss:realtime:%s:%s";

    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private DeviceService deviceService;

    /**
     * 获取实时数据
     *
     * @param deviceCode   设备code
     * @param deviceType   设备类型
     * @param factorCodes  因子code
     * @param isRawFactors 是否要获取设备原始因子数据
     * @return
     */
    public FactorsData getRealTimeData(String deviceCode, String deviceType, List<String> factorCodes, Boolean isRawFactors) {
        Map<String, TimeValue> map = redisTemplate.opsForHash().entries(getKey(deviceCode, deviceType));
        // An absent or empty hash yields null here, whereas the batch method yields an empty
        // FactorsData for the same case.
        if (map == null || map.size() == 0) {
            return null;
        }

        return convertToData(deviceCode, deviceType, factorCodes, map, isRawFactors);
    }

    /**
     * factorCodes acts as an allow-list: hash fields not in it are skipped, so an empty list gives
     * a FactorsData with no values.
     */
    private FactorsData convertToData(String deviceCode, String deviceType, List<String> factorCodes,
                                      Map<String, TimeValue> map, Boolean isRawFactors) {
        FactorsData data = new FactorsData(deviceCode, deviceType);
        // The map is fetched once per call and used only for raw codes; a factor code with no
        // entry in it is reported with a null code.
        Map<String, String> codeMap = deviceService.getCodeAndRawCodeMap(deviceCode);
        for (Map.Entry<String, TimeValue> entry : map.entrySet()) {
            String factorCode = entry.getKey();
            if (!factorCodes.contains(factorCode)) {
                continue;
            }

            TimeValue timeValue = entry.getValue();
            // With isRawFactors the value goes under the device's raw code, otherwise under the
            // factor code; datetime, create time and value are copied unchanged.
            if (isRawFactors) {
                data.addFactorValue(new FactorValue(codeMap.get(factorCode), timeValue.getDatetime(), timeValue.getCreateTime(), timeValue.getValue()));
            } else {
                data.addFactorValue(new FactorValue(factorCode, timeValue.getDatetime(), timeValue.getCreateTime(), timeValue.getValue()));
            }
        }

        return data;
    }

    /**
     * 缓存实时数据
     *
     * @param factorsData
     */
    public void cacheRealTimeData(FactorsData factorsData) {
        String key = getKey(factorsData.getDeviceCode(), factorsData.getDeviceType());
        // Each HSET is queued in one pipeline, so a new value for a factor code replaces that
        // field, while fields not named in factorsData stay in the hash.
        redisTemplate.executePipelined(new RedisCallback<Boolean>() {
            public Boolean doInRedis(RedisConnection connection) throws DataAccessException {
                for (FactorValue value : factorsData.getFactorValues()) {
                    connection.hSet(redisTemplate.getKeySerializer().serialize(key),
                            redisTemplate.getHashKeySerializer().serialize(value.getFactorCode()),
                            redisTemplate.getHashValueSerializer().serialize(value.toTimeValue()));
                }
                // executePipelined requires the callback to return null; it returns the pipeline's
                // own results instead.
                return null;
            }
        });
    }

    /**
     * 获取实时数据，批量
     *
     * @param realTimeDataBatchCallback
     * @param isRawFactors
     * @return
     */
    public List<FactorsData> getRealTimeDataBatch(RealTimeDataBatchCallback realTimeDataBatchCallback,
                                                  Boolean isRawFactors) {
        // Queues one HGETALL per device; the pipeline returns the decoded hashes in the same
        // order, which lets the loop below pair result i with device i.
        List<Map<String, TimeValue>> list = (List<Map<String, TimeValue>>) redisTemplate.executePipelined(new RedisCallback<List<FactorsData>>() {
            public List<FactorsData> doInRedis(RedisConnection connection) throws DataAccessException {
                for (DeviceInfo deviceInfo : realTimeDataBatchCallback.getDeviceInfos()) {
                    String key = getKey(deviceInfo.getDeviceCode(), deviceInfo.getDeviceType());
                    connection.hGetAll(redisTemplate.getKeySerializer().serialize(key));
                }
                return null;
            }
        });

        List<FactorsData> factorsDataList = new LinkedList<>();
        // getDeviceInfos is called again on each pass, so it must return the same list, in the
        // same order, as it did during the pipeline.
        for (int i = 0; i < realTimeDataBatchCallback.getDeviceInfos().size(); i++) {
            DeviceInfo deviceInfo = realTimeDataBatchCallback.getDeviceInfos().get(i);
            // Unlike getRealTimeData, the factor filter here comes from the device's own factors
            // through DeviceService and FilterUtil, not from the caller.
            List<String> factorCodes = FilterUtil.getValidFactorCodesByDevice(deviceService.getFactorsByDevice(deviceInfo.deviceCode));
            Map<String, TimeValue> map = list.get(i);
            if (map != null && map.size() != 0) {
                factorsDataList.add(convertToData(deviceInfo.deviceCode, deviceInfo.deviceType, factorCodes, map, isRawFactors));
            } else {
                // Devices with no cached data still get an entry, so the result holds one
                // FactorsData per device, in input order.
                factorsDataList.add(new FactorsData(deviceInfo.deviceCode, deviceInfo.deviceType));
            }
        }

        return factorsDataList;
    }

    private String getKey(String deviceCode, String deviceType) {
        return String.format(REAL_TIME_KEY, deviceType, deviceCode);
    }

    public static interface RealTimeDataBatchCallback {
        List<DeviceInfo> getDeviceInfos();
    }

    public static class DeviceInfo {
        private String deviceCode;
        private String deviceType;

        public DeviceInfo(String deviceCode, String deviceType) {
            this.deviceCode = deviceCode;
            this.deviceType = deviceType;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getDeviceType() {
            return deviceType;
        }
    }
}
