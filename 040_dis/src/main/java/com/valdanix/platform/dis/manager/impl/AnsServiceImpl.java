/*
 * Forwards alarm-type maintenance, alarm-type lookup and alarm posting to the remote alarm service
 * under the configured base URL, one HTTP call per method through RestTemplateUtil. Each method
 * turns its argument into a parameter map, sends it and parses the reply as a Result. Only rc
 * equal to 1 is treated as failure, which logs err and falls back to null, false or an empty list;
 * any other rc is read as success. Exceptions from the HTTP call or from JSON parsing are not
 * caught here.
 */
package com.valdanix.platform.dis.manager.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.config.DisConfig;
import com.valdanix.platform.dis.dto.ans.AnsAlarmDto;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;
import com.valdanix.platform.dis.dto.basic.Result;
import com.valdanix.platform.dis.manager.IAnsService;
import com.valdanix.platform.dis.util.RestTemplateUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
// HTTP calls only: run outside the caller's transaction, so a failed call that the caller catches
// (best-effort alarm type sync, alarm sending) does not mark that transaction rollback-only.
@Transactional(propagation = Propagation.NOT_SUPPORTED)
public class AnsServiceImpl implements IAnsService {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private DisConfig disConfig;


    @Override
    public Long addAlarmType(AnsAlarmTypeDto entity) {

        Long returnValue = null;
        Map<String, Object> mapValue;
        // The DTO goes through JSON and back, so the map's keys and values match the DTO's JSON
        // form, and that map becomes the POST body.
        mapValue = JSON.parseObject(JSON.toJSONString(entity), Map.class);
        String result = RestTemplateUtil.callRest(disConfig.getEnvCloudAlarmUrl() + "/ans/addAlarmType", RestTemplateUtil.METHOD_POST, mapValue);
        Result resultDto = JSON.parseObject(result, Result.class);
        if (resultDto.getRc() == 1) {
            logger.error("调用接入平台的报警服务【添加报警码】失败," + resultDto.getErr());
            return returnValue;
        }
        // ret is written back to JSON text and parsed as a Long, so a numeric ret of 42 yields
        // 42L.
        return Long.valueOf(JSON.toJSONString(resultDto.getRet()));
    }

    /**
     * Only the id is sent in the POST body.
     */
    @Override
    public Boolean removeAlarmType(Long id) {
        Boolean returnValue = true;
        Map<String, Object> mapValue = Maps.newHashMap();
        mapValue.put("id", id);
        String result = RestTemplateUtil.callRest(disConfig.getEnvCloudAlarmUrl() + "/ans/removeAlarmType", RestTemplateUtil.METHOD_POST, mapValue);
        Result resultDto = JSON.parseObject(result, Result.class);

        if (resultDto.getRc() == 1) {
            logger.error("调用接入平台的报警服务【删除报警码】失败," + resultDto.getErr());
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public Boolean updateAlarmType(AnsAlarmTypeDto entity) {
        Boolean returnValue = true;
        Map<String, Object> mapValue = JSON.parseObject(JSON.toJSONString(entity), Map.class);
        String result = RestTemplateUtil.callRest(disConfig.getEnvCloudAlarmUrl() + "/ans/updateAlarmType", RestTemplateUtil.METHOD_POST, mapValue);
        Result resultDto = JSON.parseObject(result, Result.class);
        if (resultDto.getRc() == 1) {
            logger.error("调用接入平台的报警服务【修改报警码】失败," + resultDto.getErr());

            returnValue = false;
        }
        return returnValue;
    }


    @Override
    public List<AnsAlarmTypeDto> findAlarmTypeByCodes(String tenantId, List<String> alarmCodeList) {

        Map<String, Object> params = Maps.newHashMap();

        // A blank tenant id and blank or null codes are left out rather than sent as empty
        // parameters.
        if (!StringUtils.isEmpty(tenantId)) {
            params.put("tenantId", tenantId);
        }
        List<String> codeList = Lists.newArrayList();
        if (!CollectionUtils.isEmpty(alarmCodeList)) {
            for (String code : alarmCodeList) {
                if (!StringUtils.isEmpty(code)) {
                    codeList.add(code);
                }
            }
        }
        if (!CollectionUtils.isEmpty(codeList)) {
            // The codes go as one comma-separated value, e.g. ["A", "", "B"] becomes "A,B".
            params.put("codes", StringUtils.collectionToDelimitedString(codeList, ","));
        }
        // An empty parameter map is only logged; the request still goes out with no query values.
        if (null == params || params.isEmpty()) {
            String msg = "调用接入平台时参数为空";
            logger.error(msg);
        }


        String url = disConfig.getEnvCloudAlarmUrl() + "/ans/findAlarmTypeByCodes";
        String result = RestTemplateUtil.callRest(url, RestTemplateUtil.METHOD_GET, params);
        Result resultDto = JSON.parseObject(result, Result.class);
        if (resultDto.getRc() == 1) {
            String msg = "调用接入平台的报警服务失败," + resultDto.getErr();
            logger.error(msg);
            // A fresh empty list is returned rather than null, so callers can iterate without a
            // null check.
            return Lists.newArrayList();
        }
        // ret is written back to JSON text and read as a list of AnsAlarmTypeDto.
        List<AnsAlarmTypeDto> resultList = JSON.parseArray(JSON.toJSONString(resultDto.getRet()), AnsAlarmTypeDto.class);

        return resultList;
    }

    @Override
    public boolean sendAlarm(AnsAlarmDto entity) {
        // Starts true and becomes false only when rc is 1; the Boolean is unboxed into the
        // primitive return.
        Boolean returnValue = true;
        Map<String, Object> mapValue = JSON.parseObject(JSON.toJSONString(entity), Map.class);
        String url = disConfig.getEnvCloudAlarmUrl() + "/ans/postAlarm";
        String result = RestTemplateUtil.callRest(url, RestTemplateUtil.METHOD_POST, mapValue);
        Result resultDto = JSON.parseObject(result, Result.class);

        // Unlike the other failure paths, this error text does not name the operation.
        if (resultDto.getRc() == 1) {
            String msg = "调用接入平台的报警服务失败," + resultDto.getErr();
            logger.error(msg);
            returnValue = false;
        }
        return returnValue;
    }

}
