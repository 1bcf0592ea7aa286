/*
 * Parses an alarm's plainParams text into a key/value map and builds a readable Chinese duration
 * string from it. completeAlarmDto drives the flow. transfer tries JSON first and falls back to
 * the comma/colon form. durationProvider picks the start and end instants from the map or from the
 * create and dispose times, and timeDifference formats the span.
 */
package com.valdanix.platform.ans.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valdanix.platform.ans.constant.ParamKey;
import com.valdanix.platform.ans.dto.AlarmDto;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * {@link AlarmDto#plainParams} 解析
 *
 */
public class PlainParamsUtils {


    private static final PeriodFormatter PERIOD_FORMATTER = new PeriodFormatterBuilder()
            .appendDays().appendSuffix("天")
            .appendHours().appendSuffix("小时")
            .appendMinutes().appendSuffix("分")
            .appendSeconds().appendSuffix("秒").toFormatter();

    /**
     * Returns an empty string when the span is zero or negative. Days come from Days.daysBetween,
     * while hours, minutes and seconds come from the Interval's Period. Zero parts are left out
     * and milliseconds are dropped. For example, 90,061,000 ms gives 1天1小时1分1秒, 3,600,000 ms gives
     * 1小时, and 500 ms gives an empty string.
     */
    public static String timeDifference(long startTime, long endTime) {
        if (startTime >= endTime) {
            return "";
        }
        Interval interval = new Interval(startTime, endTime);
        Period period = interval.toPeriod();
        String day = Days.daysBetween(new DateTime(startTime), new DateTime(endTime)).getDays() <= 0 ? "" : Days.daysBetween(new DateTime(startTime), new DateTime(endTime)).getDays() + "天";
        String hour = period.getHours() <= 0 ? "" : period.getHours() + "小时";
        String min = period.getMinutes() <= 0 ? "" : period.getMinutes() + "分";
        String s = period.getSeconds() <= 0 ? "" : period.getSeconds() + "秒";
        String date = day + hour + min + s;
        return date;
    }
    /**
     * Prints every unit without zero padding, so unlike timeDifference the zero parts stay
     * visible: 60,000 ms gives 0天0小时1分0秒.
     */
    public static String readablePeriod(long startTime, long endTime) {
        return DurationFormatUtils.formatDuration(endTime - startTime, "d'天'H'小时'm'分's'秒'", false);


    }
    /**
     * Null stays null. Text that JSON parsing rejects with any exception goes to transferCustom
     * instead, so both a JSON object and the key:value,key:value form are accepted.
     */
    private static Map<String, Object> transfer(String plainParams) {
        if (plainParams == null) {
            return null;
        }

        Map<String, Object> params = Maps.newHashMap();
        try {
            params = JSON.parseObject(plainParams, Map.class);
        } catch (Exception e) {
            params = transferCustom(plainParams);
        }
        return params;
    }

    /**
     * 自定义格式
     * occurrenceTime:59954905554,alarmBeginTime:0,alarmEndTime:0
     *
     * @param plainParams
     */
    private static Map<String, Object> transferCustom(String plainParams) {
        // Splits on commas, then splits each piece on colons and keeps only pieces with exactly
        // two parts; values stay strings. For example, a:1,b,c:2:3 yields {a=1}.
        if (plainParams == null) {
            return null;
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
     * <p>持续时长 解析(plainParams 中 报警开始时间 -> 报警结束时间(或 now) 优先, 次之 报警时间 -> 处置时间(或 now))</p>
     *
     * @param source 处置统计记录 或者 报警
     * @param params plainParams 解析参数
     */
    private static <S> String durationProvider(S source, Map<String, Object> params, Function<S, Long> disposeProvider
            , Function<S, Long> createTimeProvider) {
        // A null map or a missing key becomes the text "null", which NumberUtils.toLong reads as
        // 0. A positive alarmBeginTime is used first and runs to alarmEndTime, or to now when that
        // is not positive. Otherwise the span runs from the create time to a non-zero dispose
        // time, or to now. The create time must be non-null, because it is unboxed to long.
        String alarmBeginParam = String.valueOf(params == null ? null : params.get(ParamKey.ALARM_BEGIN_TIME));
        long alarmBeginMillis = NumberUtils.toLong(alarmBeginParam);

        String alarmEndParam = String.valueOf(params == null ? null : params.get(ParamKey.ALARM_END_TIME));
        long alarmEndMillis = NumberUtils.toLong(alarmEndParam);
        long now = System.currentTimeMillis();
        String readableDuration = "";
        if (alarmBeginMillis > 0) {
            alarmEndMillis = alarmEndMillis > 0 ? alarmEndMillis : now;
            readableDuration = timeDifference(alarmBeginMillis, alarmEndMillis);
        } else {
            Long disposeTime = disposeProvider.apply(source);
            alarmEndMillis = (disposeTime != null && disposeTime != 0) ? disposeTime : now;
            readableDuration = timeDifference(createTimeProvider.apply(source), alarmEndMillis);
        }

        return readableDuration;
    }


    /**
     * <p>解析 {@link AlarmDto} plainParams 信息</p>
     */
    public static void completeAlarmDto(AlarmDto dto) {
        // Params and duration are computed from the raw text before it is cleared, so afterwards
        // the dto carries only the parsed map and the readable duration.
        String plainParams = dto.getPlainParams();

        Map<String, Object> params = transfer(plainParams);
        String readableDuration = durationProvider(dto, params, AlarmDto::getDisposeTime, AlarmDto::getCreateTime);

        dto.setParams(params);
        dto.setDuration(readableDuration);
        dto.setPlainParams(null);
    }
}
