/*
 * Tests PlainParamsTransfer. completeAlarmDto parses an alarm's plainParams into params and fills
 * its duration, while transfer reads the older k:v text.
 */
package com.valdanix.platform.ans.util;

import com.valdanix.platform.ans.dto.AlarmDto;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Reading an alarm's stored params (JSON as the alarm table keeps them, or the older k:v text) and
 * the duration made from them.
 */
class PlainParamsTransferTest {

    @Test
    void storedJsonKeepsValueTypesAndGivesTheDuration() {
        AlarmDto dto = new AlarmDto();
        dto.setPlainParams("{\"alarmBeginTime\":1600000000000,\"alarmEndTime\":1600003723000,\"factor\":\"pm25\"}");

        PlainParamsTransfer.completeAlarmDto(dto);

        // JSON numbers come back as Long values and strings stay String values.
        assertThat(dto.getParams()).containsEntry("alarmBeginTime", 1600000000000L).containsEntry("factor", "pm25");
        // 1600003723000 - 1600000000000 = 3723000 ms = 3723 s, which is 1 hour, 2 minutes and 3
        // seconds.
        assertThat(dto.getDuration()).isEqualTo("1小时2分3秒");
        // The raw text is cleared once it has been parsed.
        assertThat(dto.getPlainParams()).isNull();
    }

    @Test
    void olderKeyValueTextIsStillRead() {
        // "b" has no colon and "c:2:3" has two, so only "a" survives, and its value stays the text
        // "1".
        assertThat(PlainParamsTransfer.transfer("a:1,b,c:2:3")).containsOnlyKeys("a").containsEntry("a", "1");
    }

    @Test
    void withoutParamsTheDurationRunsFromCreateToDisposeTime() {
        AlarmDto dto = new AlarmDto();
        dto.setCreateTime(1600000000000L);
        dto.setDisposeTime(1600000090000L);

        PlainParamsTransfer.completeAlarmDto(dto);

        assertThat(dto.getParams()).isNull();
        // 1600000090000 - 1600000000000 = 90000 ms = 90 s, shown as 1 minute 30 seconds.
        assertThat(dto.getDuration()).isEqualTo("1分30秒");
    }
}
