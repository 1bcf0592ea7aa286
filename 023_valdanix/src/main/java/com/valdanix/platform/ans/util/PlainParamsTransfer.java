package com.valdanix.platform.ans.util;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.ans.dto.AlarmDto;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class PlainParamsTransfer {
    /**
     * Parses the JSON object the alarm's params are stored as; text that is not JSON is read as
     * "k1:v1,k2:v2" into a map of String values. Entries without exactly one colon are
     * dropped, so "a:1,b,c:2:3" keeps only a. A repeated key keeps its last value, and null input
     * returns null.
     */
    public static Map<String, Object> transfer(String plainParams) {
        if (plainParams == null) {
            return null;
        }
        try {
            return JSON.parseObject(plainParams);
        } catch (RuntimeException notJson) {
            // the older k:v form below
        }
        HashMap<String, Object> params = new HashMap<>();
        String[] paramValues = plainParams.split(",");
        for (String plainParam : paramValues) {
            if (plainParam == null) {
                continue;
            }
            String[] kvs = plainParam.split(":");
            if (kvs.length == 2) {
                params.put(kvs[0], kvs[1]);
            }
        }
        return params;
    }

    /**
     * Params may be null. Missing or non-numeric values count as 0, which sends the call to the
     * fallback branch.
     */
    public static <S> String durationProvider(S source, Map<String, Object> params,
                                              Function<S, Long> disposeProvider,
                                              Function<S, Long> createTimeProvider) {
        String alarmBeginParam = String.valueOf(params == null ? null : params.get(AnsUtils.Params.ALARM_BEGIN_TIME));
        long alarmBeginMillis = NumberUtils.toLong(alarmBeginParam);
        String alarmEndParam = String.valueOf(params == null ? null : params.get(AnsUtils.Params.ALARM_END_TIME));
        long alarmEndMillis = NumberUtils.toLong(alarmEndParam);

        long now = System.currentTimeMillis();

        String readableDuration = "";
        // Without a begin time in params, fall back to the create time and the dispose time (or now).
        if (alarmBeginMillis > 0) {
            // A begin with no end is measured up to now.
            if (alarmEndMillis <= 0) {
                alarmEndMillis = now;
            }
            readableDuration = TimeIntervalsUtil.timeDifference(alarmBeginMillis, alarmEndMillis);
        } else {
            Long disposeTime = disposeProvider.apply(source);
            // A dispose time that is null or 0 counts as unset, so the duration runs to now.
            alarmEndMillis = (disposeTime == null || disposeTime == 0) ? now : disposeTime;
            readableDuration = TimeIntervalsUtil.timeDifference(createTimeProvider.apply(source), alarmEndMillis);
        }

        return readableDuration;
    }

    /**
     * Replaces the plain params text with a parsed map and a readable duration, then clears
     * plainParams.
     */
    public static void completeAlarmDto(AlarmDto alarmDto) {
        // Make maps from plain params.
        String plainParams = alarmDto.getPlainParams();
        Map<String, Object> params = PlainParamsTransfer.transfer(plainParams);

        // Make time-difference base on params.
        String readableDuration = PlainParamsTransfer.durationProvider(alarmDto, params, AlarmDto::getDisposeTime, AlarmDto::getCreateTime);

        // Set back alarmDto.
        alarmDto.setParams(params);
        alarmDto.setDuration(readableDuration);
        alarmDto.setPlainParams(null);
    }
}
