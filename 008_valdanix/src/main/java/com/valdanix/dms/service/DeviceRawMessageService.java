/*
 * Persists raw messages pushed by DAS servers and pages through them. At startup it subscribes to
 * a Kafka topic, and each non-blank JSON payload is parsed to a map and written as one row stamped
 * with the local receive time. handleMsg feeds messages arriving through the cache-handler path
 * into the same save step. findRawMessage reads rows back for a single server and time window, one
 * page at a time.
 */
package com.valdanix.dms.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.util.StringUtils;
import com.valdanix.das.AbsCacheMsgHandler;
import com.valdanix.das.msg.IMsg;
import com.valdanix.dms.DmsConfig;
import com.valdanix.dms.IDeviceRawMessageService;
import com.valdanix.dms.dao.DeviceRawMessageDao;
import com.valdanix.dms.entity.DeviceRawMessageModel;
import com.valdanix.dto.QueryResult;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class DeviceRawMessageService extends AbsCacheMsgHandler implements IDeviceRawMessageService {
    public static final String DATA_SAVE_TOPIC = "das.push.message";
    public static final String DMS_DATA_SAVE = "DMS_DATA_SAVE";

    @Autowired
    DmsConfig config;
    @Autowired
    DeviceRawMessageDao dao;

    /**
     * Saves every raw message the DAS servers push ({appName, message}) on DATA_SAVE_TOPIC.
     */
    @PostConstruct
    public void init() {
        // The listener is registered under the DMS_DATA_SAVE name and bound only to
        // DATA_SAVE_TOPIC.
        config.getKafkaSps().subscribeMessage(DMS_DATA_SAVE, new AbstractKafkaMsgListener() {
            @Override
            protected void handleMessage(String topic, String json) {
                // Blank payloads are dropped rather than parsed.
                if (StringUtils.isNotBlank(json)) {
                    saveMessage(JSON.parseObject(json, Map.class));
                }
            }
        }, Lists.newArrayList(DATA_SAVE_TOPIC));
    }

    @Override
    public IMsg getMsgFromCache() {
        return null;
    }

    @Override
    public void handleMsg(IMsg msg) {
        if (msg != null) {
            saveMessage(msg);
        }
    }

    /**
     * Both the appName and message keys must be present, since toString is called on each value;
     * the stored timestamp is when this service saves the row, not when the device sent it.
     */
    private void saveMessage(Map map){
        DeviceRawMessageModel model = new DeviceRawMessageModel();
        model.setDateTime(System.currentTimeMillis());
        model.setDasServer(map.get("appName").toString());
        model.setMessage(map.get("message").toString());
        dao.saveAndFlush(model);
    }

    @Override
    public QueryResult<DeviceRawMessageModel> findRawMessage(String dasServer, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        Page<DeviceRawMessageModel> page = dao.findAll((root, query, cb) -> {
            List<Predicate> predicates = Lists.newArrayList();
            predicates.add(cb.equal(root.get("dasServer").as(String.class), dasServer));
            predicates.add(cb.greaterThanOrEqualTo(root.get("dateTime").as(Long.class), beginTime));
            // The window is half-open, so a row at exactly endTime is excluded while one at
            // beginTime is kept.
            predicates.add(cb.lessThan(root.get("dateTime").as(Long.class), endTime));
            Predicate[] predicatesArray = new Predicate[predicates.size()];
            return cb.and(predicates.toArray(predicatesArray));
        }, PageRequest.of(pageIndex -1, pageSize));

        List<DeviceRawMessageModel> modelList = page.getContent();
        long count = page.getTotalElements();

        return new QueryResult<>(modelList, count);
    }
}
