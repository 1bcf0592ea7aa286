/*
 * Persists raw messages reported by data servers and pages them back by server and time range.
 * saveMessage turns a received map into a DeviceRawMessageModel stamped with the current time and
 * writes it. findRawMessage builds a criteria query from three AND-ed conditions and returns one
 * page together with the total match count.
 */
package com.valdanix.dms.service;

import com.google.common.collect.Lists;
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

/**
 * 设备上报的原始消息持久化服务
 *
 */
@Service
public class DeviceRawMessageService extends AbsCacheMsgHandler implements IDeviceRawMessageService {
    /**
     * Queue name that obtainMessage reads one raw message from.
     */
    public static final String DATA_SAVE_TOPIC = "das.push.message";
    public static final String DMS_DATA_SAVE = "DMS_DATA_SAVE";

    @Autowired
    DmsConfig config;
    @Autowired
    DeviceRawMessageDao dao;

    @PostConstruct
    public void init() {
    }

    @Override
    public IMsg getMsgFromCache() {
        return null;
    }

    @Override
    public void handleMsg(IMsg msg) {

    }

    private void obtainMessage() {
        // Receives one message converted to a Map; a null result is not saved.
        Map msg = config.getMqs().receiveMessage(DATA_SAVE_TOPIC, Map.class);

        if (msg != null) {
            saveMessage(msg);
        }
    }

    /**
     * Requires the keys appName and message: if either is missing, toString on null throws
     * NullPointerException and nothing is written.
     */
    private void saveMessage(Map message) {
        DeviceRawMessageModel deviceRawMessage = new DeviceRawMessageModel();
        // dateTime records when the message is saved, in epoch milliseconds, not when it was
        // reported; findRawMessage filters on this value.
        deviceRawMessage.setDateTime(System.currentTimeMillis());
        deviceRawMessage.setDasServer(message.get("appName").toString());
        deviceRawMessage.setMessage(message.get("message").toString());
        // saveAndFlush pushes the insert to the database immediately rather than waiting for the
        // end of the transaction.
        dao.saveAndFlush(deviceRawMessage);
    }

    /**
     * pageIndex is 1-based and is reduced by one for PageRequest, so pageIndex 1 with pageSize 20
     * returns the first 20 matches. A null pageIndex or pageSize throws on unboxing.
     */
    @Override
    public QueryResult<DeviceRawMessageModel> findRawMessage(String dasServer, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        Page<DeviceRawMessageModel> rawMessagepage = dao.findAll((root, query, cb) -> {
            List<Predicate> predicates = Lists.newArrayList();
            predicates.add(cb.equal(root.get("dasServer").as(String.class), dasServer));
            // The window is half-open: with beginTime 1000 and endTime 2000, a record at 1000
            // matches and a record at 2000 does not.
            predicates.add(cb.greaterThanOrEqualTo(root.get("dateTime").as(Long.class), beginTime));
            predicates.add(cb.lessThan(root.get("dateTime").as(Long.class), endTime));

            // All conditions are AND-ed, so a record must match the server and fall inside the
            // window.
            Predicate[] predicatesArray = new Predicate[predicates.size()];
            return cb.and(predicates.toArray(predicatesArray));
        }, new PageRequest(pageIndex - 1, pageSize));

        List<DeviceRawMessageModel> modelList = rawMessagepage.getContent();
        // This is the total number of matches across all pages, not the size of this page, so
        // callers can work out the page count.
        long count = rawMessagepage.getTotalElements();

        return new QueryResult<>(modelList, count);
    }
}
