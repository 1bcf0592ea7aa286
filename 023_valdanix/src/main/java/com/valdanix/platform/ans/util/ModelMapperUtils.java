package com.valdanix.platform.ans.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelMapperUtils {
    private static final Logger LOG = LoggerFactory.getLogger(ModelMapperUtils.class);

    /**
     * Extract elastic params from the parameter map which comes from Alarm model.
     *
     * @param paramsMap the parameter map
     * @return extracted elastic params. String values are converted to Long (0 if not a number),
     * other non-Long values are not saved in the result map.
     */
    public static Map<String, Object> extractElasticParams(Map<String, Object> paramsMap) {
        // A capacity of 4 fits the at most three entries (begin, end, duration) without resizing,
        // since 4 × 0.75 = 3.
        Map<String, Object> destinationMaps = new HashMap<>(4);
        // durationCalculate also writes the begin and end times into destinationMaps.
        Long duration = durationCalculate(paramsMap, destinationMaps);
        if (duration != null) {
            destinationMaps.put("alarmDurationTime", duration);
        }
        return destinationMaps;
    }

    /**
     * The result map will puts "alarmBeginTime", "alarmEndTime" if a param pair of Long or String type is found.
     *
     * @param params             the params from which to calculate duration
     * @param destinationParams  the result params of calculation
     * @return the duration calculated, null for no calculation found
     */
    public static Long durationCalculate(Map<String, Object> params, Map<String, Object> destinationParams) {
        // Stops at the first pair whose keys are both present with matching types. A pair with
        // mixed types is logged, and the next pair is tried.
        for (DurationParamsPair pair : AnsUtils.Params.ALARM_DURATION_PAIRS) {
            String beginField = pair.beginField();
            String endField = pair.endField();
            Object begin = params.get(beginField);
            Object end = params.get(endField);
            if (begin == null || end == null) {
                continue;
            }
            if (begin instanceof Long && end instanceof Long) {
                // The values are already Long type, then just construct the result params.
                destinationParams.put(AnsUtils.Params.ALARM_BEGIN_TIME, begin);
                destinationParams.put(AnsUtils.Params.ALARM_END_TIME, end);
                // For example, begin 1000 and end 4500 give 3500. An end before the begin gives a
                // negative duration.
                long duration = (Long) end - (Long) begin;
                LOG.trace("Found duration param pair with Long type, begin {}/{}, end {}/{}, duration {}", begin, beginField, end, endField, duration);
                return duration;
            } else if (begin instanceof String && end instanceof String) {
                // Convert to Long then construct the result params.
                long tmpBegin = NumberUtils.toLong((String) begin);
                long tmpEnd = NumberUtils.toLong((String) end);
                // Values are stored under the standard begin and end keys whichever pair they came
                // from. For example, startTime and endTime become alarmBeginTime and alarmEndTime.
                destinationParams.put(AnsUtils.Params.ALARM_BEGIN_TIME, tmpBegin);
                destinationParams.put(AnsUtils.Params.ALARM_END_TIME, tmpEnd);
                long duration = tmpEnd - tmpBegin;
                LOG.trace("Found duration param pair with String type, begin {}/{}, end {}/{}, duration {}", tmpBegin, beginField, tmpEnd, endField, duration);
                return duration;
            } else {
                // getClass() cannot see null here because the earlier null check already skipped
                // such pairs.
                LOG.warn("Found duration param pair, but no type matched for calculate, pairs: begin [{}], end [{}], types: begin [{}], end [{}]",
                        beginField, endField, begin.getClass(), end.getClass());
            }
        }
        LOG.trace("No params found for duration, params are: {}", params);
        return null;
    }

    private static long alarmDurationFromParams(Map<String, Object> params) {
        String alarmBeginParam = (String) params.get(AnsUtils.Params.ALARM_BEGIN_TIME);
        long alarmBeginMillis = NumberUtils.toLong(alarmBeginParam);
        String alarmEndParam = (String) params.get(AnsUtils.Params.ALARM_END_TIME);
        long alarmEndMillis = NumberUtils.toLong(alarmEndParam);
        return alarmEndMillis - alarmBeginMillis;
    }
}
