package com.valdanix.stubs.dms;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.service.imp.kafka.KafkaSubscribePublishService;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.util.kafka.ClientServiceConfig;
import com.valdanix.util.kafka.manager.DefaultServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the DMS REST API (/dms/*), served by no code of the platform. It answers the paths
 * its callers use: messages for devices (sendMsg, sendMsgBak) are checked and kept in memory and
 * listed by getMsgLogs; a device's status is "connected" when a message of it came on the Kafka
 * topic DAS_DATA within dms-api.online-seconds. Replies have the platform's Result form.
 */
@SpringBootApplication
@RestController
public class DmsApiServer {

    private final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<String, Long> lastReport = new ConcurrentHashMap<>();
    private final DefaultServiceManager kafkaClients = new DefaultServiceManager();

    @Value("${sps.kafka.bootstrap-servers:localhost:9092}")
    private String kafkaServers;
    @Value("${sps.kafka.client-id:dms-api-stub}")
    private String kafkaClientId;
    @Value("${dms-api.online-seconds:600}")
    private long onlineSeconds;

    public static void main(String[] args) {
        SpringApplication.run(DmsApiServer.class, args);
    }

    @PostConstruct
    public void listenToDevices() {
        new KafkaSubscribePublishService(new ClientServiceConfig(kafkaServers, kafkaClientId), kafkaClients)
                .subscribeMessage("DMS_API_STUB", new AbstractKafkaMsgListener() {
                    @Override
                    protected void handleMessage(String topic, String json) {
                        CacheMsgWrap wrap = JSON.parseObject(json, CacheMsgWrap.class);
                        IMsg msg = wrap == null ? null : wrap.getMsg();
                        if (msg != null && msg.getSourceDeviceId() != null) {
                            lastReport.put(msg.getSourceDeviceId(), System.currentTimeMillis());
                        }
                    }
                }, Collections.singletonList(DasTopic.getDasDataTopic()));
    }

    @PreDestroy
    public void close() {
        kafkaClients.close();
    }

    /**
     * ret is the id the message is kept under.
     */
    @PostMapping("/dms/sendMsg")
    public Result<?> sendMsg(@RequestBody DeviceMsg msg) {
        return keep(msg);
    }

    @PostMapping("/dms/sendMsgBak")
    public Result<String> sendMsgBak(@RequestBody DeviceMsg msg) {
        return keep(msg);
    }

    /**
     * Messages sent to devices, oldest first; each filter left empty matches all. msgType is the
     * msgCode; the times bound occurTime (begin inclusive, end exclusive); pageIndex is 1-based.
     */
    @GetMapping("/dms/getMsgLogs")
    public Result<QueryResult<Map<String, Object>>> getMsgLogs(
            @RequestParam(value = "deviceType", required = false) String deviceType,
            @RequestParam(value = "deviceId", required = false) String deviceId,
            @RequestParam(value = "msgType", required = false) String msgType,
            @RequestParam(value = "beginTime", required = false) Long beginTime,
            @RequestParam(value = "endTime", required = false) Long endTime,
            @RequestParam(value = "pageIndex", required = false) Integer pageIndex,
            @RequestParam(value = "pageSize", required = false) Integer pageSize) {
        int page = pageIndex == null || pageIndex < 1 ? 1 : pageIndex;
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
        List<Map<String, Object>> found;
        synchronized (messages) {
            found = messages.stream()
                    .filter(m -> matches(deviceType, m.get("targetDeviceType")))
                    .filter(m -> matches(deviceId, m.get("targetDeviceId")))
                    .filter(m -> matches(msgType, m.get("msgCode")))
                    .filter(m -> beginTime == null || occurTime(m) >= beginTime)
                    .filter(m -> endTime == null || occurTime(m) < endTime)
                    .collect(Collectors.toList());
        }
        int from = Math.min((page - 1) * size, found.size());
        List<Map<String, Object>> items = new ArrayList<>(found.subList(from, Math.min(from + size, found.size())));
        return Result.newSuccess(new QueryResult<>(items, found.size()));
    }

    @GetMapping("/dms/getDeviceStatus")
    public Result<Map<String, Object>> getDeviceStatus(@RequestParam("deviceId") String deviceId) {
        if (deviceId.trim().isEmpty()) {
            return Result.newFaild("deviceId is required");
        }
        return Result.newSuccess(status(deviceId));
    }

    /**
     * One status per id, in the order asked.
     */
    @GetMapping("/dms/getDeviceStatusBatch")
    public Result<List<Map<String, Object>>> getDeviceStatusBatch(
            @RequestParam(value = "deviceIds", required = false) String[] deviceIds) {
        List<Map<String, Object>> statuses = new ArrayList<>();
        if (deviceIds != null) {
            for (String deviceId : deviceIds) {
                statuses.add(status(deviceId));
            }
        }
        return Result.newSuccess(statuses);
    }

    private <T> Result<T> keep(DeviceMsg msg) {
        if (isBlank(msg.get("targetDeviceId")) || isBlank(msg.get("targetDeviceType"))) {
            return Result.newFaild("targetDeviceType and targetDeviceId are required");
        }
        if (isBlank(msg.get("msgCode"))) {
            return Result.newFaild("msgCode is required");
        }
        Map<String, Object> kept = new LinkedHashMap<>(msg);
        String id = String.valueOf(nextId.getAndIncrement());
        kept.put("id", id);
        kept.put("receivedTime", System.currentTimeMillis());
        messages.add(kept);
        @SuppressWarnings("unchecked")
        T ret = (T) id;
        return Result.newSuccess(ret);
    }

    private Map<String, Object> status(String deviceId) {
        Long last = lastReport.get(deviceId);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("deviceId", deviceId);
        status.put("connected", last != null && System.currentTimeMillis() - last <= onlineSeconds * 1000);
        status.put("lastReportTime", last);
        return status;
    }

    private static long occurTime(Map<String, Object> msg) {
        Object t = msg.get("occurTime");
        return t instanceof Number ? ((Number) t).longValue() : (Long) msg.get("receivedTime");
    }

    private static boolean matches(String filter, Object value) {
        return filter == null || filter.isEmpty() || (value != null && filter.equals(value.toString()));
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
