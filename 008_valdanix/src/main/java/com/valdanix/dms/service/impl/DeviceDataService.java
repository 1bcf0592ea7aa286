/*
 * Saves one device data message's factor values to two optional stores. It first checks the device
 * id and the parameter map, then builds two payloads from the same entries: a per-factor list for
 * the SDS API and a flat code-to-value record for DSS. Each store is called only if its client
 * bean exists. Each call sits in its own try block, so an error or unsuccessful result from one is
 * logged and the other is still attempted, and nothing is thrown back to the caller.
 */
package com.valdanix.dms.service.impl;

import com.google.common.base.Strings;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.ui.ISaveDataFeignClient;
import com.valdanix.sds.api.dto.DeviceFactorData;
import com.valdanix.sds.api.dto.DeviceFactorsData;
import com.valdanix.sds.api.service.ISdsApiService;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @功能:保存设备因子数据到SDS/DSS
 */
@Service
public class DeviceDataService
        implements IDmsMsgProcessor<DeviceDataMsg> {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDataService.class);

    /**
     * Optional injection means the field stays null when no such bean exists, so every use below
     * is guarded by a null check.
     */
    @Autowired(required = false)
    private ISdsApiService sdsApiService;

    @Autowired(required = false)
    private ISaveDataFeignClient dssFeignClient;


    @Override
    public void processMsg(DeviceDataMsg msg) {
        LOGGER.info("the Method[processMsg] receive parameter is [msg[{}]]", msg);

        long startTime = System.currentTimeMillis();
        String deviceType = msg.getSourceDeviceType();
        String deviceId = msg.getSourceDeviceId();
        // The device code sent to both stores is the type followed by the id, so type "T" and id
        // "01" give "T01". It is built before the id check below, so a code made from an empty id
        // never reaches a store.
        String fullId = deviceType + deviceId;

        if (Strings.isNullOrEmpty(deviceId)) {
            LOGGER.warn("deviceId is empty");
            return;
        }

        // 过滤属性值
        Map<String, Object> map = msg.getParams();

        if (map == null || map.isEmpty()) {
            LOGGER.warn("params of DeviceDataMsg is empty");
            return;
        }

        // With neither store present there is nowhere to write, so the message is dropped before
        // any payload is built.
        if (sdsApiService == null && dssFeignClient == null) {
            LOGGER.error("no SDS or DSS, cannot save data");
            return;
        }

        DeviceFactorsData factorsData = new DeviceFactorsData();
        factorsData.setDeviceCode(fullId);

        // dss
        FactorsRawData factorsRawData = new FactorsRawData();
        factorsRawData.setDatetime(msg.getTimestamp());
        factorsRawData.setDeviceCode(fullId);
        
        Set<Map.Entry<String, Object>> set = map.entrySet();
        // Entries with an empty code or a null value are left out of both payloads. If every entry
        // is left out, both stores are still called, with empty data.
        for (Map.Entry<String, Object> entry : set) {

            String factorCode = entry.getKey();
            Object factorVal = entry.getValue();
            if (Strings.isNullOrEmpty(factorCode) || factorVal == null) {
                LOGGER.warn("no factorCode or factorValue");
                continue;
            }

            DeviceFactorData factorData = new DeviceFactorData();
            factorData.setDeviceType(deviceType);
            factorData.setDeviceId(fullId);
            // Every factor carries the message timestamp, which is the same value set on the DSS
            // record.
            factorData.setAcquisitionDatetime(msg.getTimestamp());

            factorData.setDeviceFactorCode(factorCode);
            factorData.setDeviceFactorValue(factorVal);

            factorsData.getDeviceFactorDataList().add(factorData);

            // dss
            factorsRawData.addValue(factorCode, factorVal);
        }

        // 调用sds
        try {
            if (sdsApiService != null) {
                Result<?> result = sdsApiService.addData(factorsData);
                // A non-success code is only logged, and the DSS call below runs regardless.
                if (result.getRc() != Result.RC_SUCCESS) {
                    LOGGER.warn("sds invoked not successful, result[{}]", result.getErr());
                }
            }

        } catch (Exception e) {
            LOGGER.error("===> exception on sds invoking", e);
        }
        
        // 调用dss接口
        try {
            if (dssFeignClient != null) {
                Result<?> result = dssFeignClient.saveRealTimeData(factorsRawData);
                if (result.getRc() != Result.RC_SUCCESS) {
                    LOGGER.warn("dss invoked not successful, result[{}]", result.getErr());
                }
            }
        } catch (Exception e) {
            LOGGER.error("===>exception on dss invoking. {}", e.getMessage());
        }

        LOGGER.info("the Method[processMsg] is cost[{}] ", (System.currentTimeMillis() - startTime));
    }

}
