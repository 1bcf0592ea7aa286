package com.valdanix.platform.ans.util;

import com.alibaba.fastjson.JSON;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.platform.ans.exception.AnsCommonException;

import java.util.Arrays;
import java.util.List;

import org.elasticsearch.common.Booleans;

/**
 * An enum with no constants, used as a holder of static helpers that cannot be instantiated.
 */
public enum AnsUtils {
    ;

    public static final int MAX_PAGE_SIZE = 10000;

    public interface Params {
        /**
         * The Params key for event end time, it is a timestamp.
         */
        String ALARM_END_TIME = "alarmEndTime";
        /**
         * The Params key for event begin time, it is a timestamp.
         */
        String ALARM_BEGIN_TIME = "alarmBeginTime";

        /**
         * Pairs are tried in this order, and the first usable pair wins, so earlier pairs take
         * priority.
         */
        List<DurationParamsPair> ALARM_DURATION_PAIRS = Arrays.asList(
                DurationParamsPair.of(ALARM_BEGIN_TIME, ALARM_END_TIME),
                DurationParamsPair.of("beforeTime", "afterTime"),
                DurationParamsPair.of("startTime", "endTime"),
                DurationParamsPair.of("alarmStartTime", ALARM_END_TIME),
                DurationParamsPair.of("startDate", "endDate"));

        /**
         * The duration field name
         */
        String ALARM_DURATION_TIME = "alarmDurationTime";
    }

    /**
     * Any result other than 0 raises the remote exception. Otherwise the data is turned into a
     * string and parsed as JSON into clz.
     */
    public static <T> T feignClientResult(RestResultDto<?> resultDto, Class<T> clz) throws AnsCommonException {
        if (resultDto.getResult() != 0) {
            throw new AnsCommonException(resultDto.getException());
        }

        return JSON.parseObject(resultDto.getData().toString(), clz);
    }

    /**
     * Convert the text to  Boolean
     *
     * @param val the value to convert
     * @return null if the value is neither 'true' nor 'false' else the related value.
     */
    public static Boolean parseBoolean(String val) {
        // Null, or text that the Elasticsearch Booleans helper does not treat as explicitly true
        // or false, gives null rather than false.
        if (val == null) {
            return null;
        }
        if (Booleans.isTrue(val)) {
            return true;
        }
        if (Booleans.isFalse(val)) {
            return false;
        }
        return null;
    }

}
