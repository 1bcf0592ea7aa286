/*
 * Resolves device and factor ids from the database into codes, fetches the latest values for all
 * those devices in one GET to the data storage service, and keeps only values for the requested
 * factor codes that parse as numbers. The device-code-to-factor-codes map built first is both the
 * list of devices sent and the filter applied to the reply. An empty input, no resolvable device
 * or a failed call each yield an empty map.
 */
package com.valdanix.platform.dis.manager.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.config.DisConfig;
import com.valdanix.platform.dis.dao.IDeviceDao;
import com.valdanix.platform.dis.dao.IFactorDao;
import com.valdanix.platform.dis.dto.alarm.FactorDataDto;
import com.valdanix.platform.dis.dto.basic.Result;
import com.valdanix.platform.dis.manager.IDnsService;
import com.valdanix.platform.dis.model.Device;
import com.valdanix.platform.dis.model.Factor;
import com.valdanix.platform.dis.util.DisCommonUtil;
import com.valdanix.platform.dis.util.RestTemplateUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
@Transactional
public class DnsServiceImpl implements IDnsService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IDeviceDao deviceDao;

    @Autowired
    private IFactorDao factorDao;

    @Autowired
    private DisConfig disConfig;

    /**
     * Latest values of the given factors (factor ids grouped by device id), read from DSS
     * /dss/getDataBatch and keyed by factor code. Values that are not numbers are left out.
     */
    @Override
    public Map<String, FactorDataDto> getRealTime(Map<Long, List<Long>> factorMap) {
        Map<String, FactorDataDto> returnValue = Maps.newHashMap();
        if (CollectionUtils.isEmpty(factorMap)) {
            return returnValue;
        }
        // device code -> codes of the factors asked for on that device
        Map<String, Set<String>> wanted = Maps.newHashMap();
        for (Map.Entry<Long, List<Long>> entry : factorMap.entrySet()) {
            // A null device id, an id with no row, or a device without a code is skipped.
            Device device = entry.getKey() == null ? null : deviceDao.findById(entry.getKey()).orElse(null);
            if (device == null || StringUtils.isEmpty(device.getCode())) {
                continue;
            }
            Set<String> codes = new HashSet<String>();
            // findAllById returns only the factors it finds, so unknown ids drop out silently.
            for (Factor factor : factorDao.findAllById(DisCommonUtil.getCleanIds(entry.getValue()))) {
                codes.add(factor.getCode());
            }
            // If two ids resolve to the same device code, the later entry's set replaces the
            // earlier one; a device with no found factors keeps an empty set and matches nothing.
            wanted.put(device.getCode(), codes);
        }
        if (wanted.isEmpty()) {
            return returnValue;
        }
        Map<String, Object> params = Maps.newHashMap();
        // All device codes go in one request, joined with commas, e.g. "D1,D2".
        params.put("deviceCodes", StringUtils.collectionToDelimitedString(wanted.keySet(), ","));
        String result = RestTemplateUtil.callRest(disConfig.getDssDataUrl() + "/dss/getDataBatch", RestTemplateUtil.METHOD_GET, params);
        Result<?> resultDto = JSON.parseObject(result, Result.class);
        // Success here needs rc to be exactly 0; a null Result or a null rc also counts as
        // failure.
        if (resultDto == null || resultDto.getRc() == null || resultDto.getRc() != 0) {
            logger.error("调用数据存储服务【查询实时数据】失败," + (resultDto == null ? null : resultDto.getErr()));
            return returnValue;
        }
        JSONArray devices = JSON.parseArray(JSON.toJSONString(resultDto.getRet()));
        if (devices == null) {
            return returnValue;
        }
        for (int i = 0; i < devices.size(); i++) {
            JSONObject device = devices.getJSONObject(i);
            // Reply entries for devices that were not asked for are ignored.
            Set<String> codes = wanted.get(device.getString("deviceCode"));
            if (codes == null) {
                continue;
            }
            // Raw and computed values are scanned in turn; since the result is keyed by factor
            // code alone, a code seen again, in computeFactorValues or on another device,
            // overwrites the earlier entry.
            for (String listName : new String[]{"factorValues", "computeFactorValues"}) {
                JSONArray values = device.getJSONArray(listName);
                if (values == null) {
                    continue;
                }
                for (int j = 0; j < values.size(); j++) {
                    JSONObject value = values.getJSONObject(j);
                    String code = value.getString("factorCode");
                    Double number = toDouble(value.get("value"));
                    // E.g. "12.5" is kept as 12.5, while "N/A" or a missing value is dropped.
                    if (!codes.contains(code) || number == null) {
                        continue;
                    }
                    FactorDataDto data = new FactorDataDto();
                    data.setValue(number);
                    data.setTime(value.getLong("datetime"));
                    returnValue.put(code, data);
                }
            }
        }
        return returnValue;
    }

    /**
     * Parses any value through its string form, so 3 and "3" both give 3.0; null or unparseable
     * text gives null.
     */
    private Double toDouble(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
