package com.valdanix.stubs.sds;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the outside SDS API (simple data service) that DMS saves factor data to. POST
 * /sds/addData takes {deviceCode, deviceFactorDataList: [{deviceFactorCode, deviceFactorValue,
 * acquisitionDatetime, ...}]} and keeps, per device, the latest reading of each factor in memory.
 * Replies have the platform's Result form {rc: 0 success / 1 failure, err, ret}.
 */
@SpringBootApplication
@RestController
public class SdsServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SdsServer.class);

    private final Map<String, Map<String, Map<String, Object>>> latest = new ConcurrentHashMap<>();

    public static void main(String[] args) {
        SpringApplication.run(SdsServer.class, args);
    }

    /**
     * ret is the number of factors the device now has readings of. A reading older than the one
     * kept for its factor is ignored; one without a factor code or value makes the whole call fail.
     */
    @SuppressWarnings("unchecked")
    @PostMapping("/sds/addData")
    public Map<String, Object> addData(@RequestBody Map<String, Object> data) {
        Object deviceCode = data.get("deviceCode");
        if (deviceCode == null || deviceCode.toString().trim().isEmpty()) {
            return result(1, "deviceCode is required", null);
        }
        Object list = data.get("deviceFactorDataList");
        if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
            return result(1, "deviceFactorDataList is empty", null);
        }
        for (Object item : (List<?>) list) {
            Map<String, Object> reading = item instanceof Map ? (Map<String, Object>) item : null;
            if (reading == null || reading.get("deviceFactorCode") == null || reading.get("deviceFactorValue") == null) {
                return result(1, "each reading needs deviceFactorCode and deviceFactorValue", null);
            }
        }
        Map<String, Map<String, Object>> factors = latest.computeIfAbsent(deviceCode.toString(), k -> new ConcurrentHashMap<>());
        synchronized (factors) {
            for (Object item : (List<?>) list) {
                Map<String, Object> reading = (Map<String, Object>) item;
                String code = reading.get("deviceFactorCode").toString();
                Map<String, Object> kept = factors.get(code);
                if (kept == null || time(reading) >= time(kept)) {
                    factors.put(code, new LinkedHashMap<>(reading));
                }
            }
        }
        LOGGER.info("device {}: {}", deviceCode, factors);
        return result(0, null, factors.size());
    }

    private static long time(Map<String, Object> reading) {
        Object t = reading.get("acquisitionDatetime");
        return t instanceof Number ? ((Number) t).longValue() : Long.MIN_VALUE;
    }

    private static Map<String, Object> result(int rc, String err, Object ret) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rc", rc);
        result.put("err", err);
        result.put("ret", ret);
        return result;
    }
}
