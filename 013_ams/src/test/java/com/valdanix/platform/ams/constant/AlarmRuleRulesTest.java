/*
 * Pins the arithmetic of three alarm-rule helpers: ComparisionSymbolEnum.compare for codes 1 to 4,
 * WindowTypeEnum.getStartTime for sliding code 1 and fixed code 2, and
 * SlipWindowTimeUnitTypeEnum's end, span and start, which must agree. Unknown codes must throw
 * UnknownTypeException.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.exception.UnknownTypeException;

import java.math.BigDecimal;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The rules an alarm rule is checked by: comparison symbols, fixed and sliding windows, and the
 * no-data deadline.
 */
class AlarmRuleRulesTest {

    private static final BigDecimal FIVE = new BigDecimal("5");

    @Test
    void comparisonSymbolsCompareTheValueWithTheThreshold() {
        // 5.0000000 has a different scale from 5, so the checks below show compare treating
        // numerically equal values as equal whatever their scale.
        BigDecimal equal = new BigDecimal("5.0000000");
        // Against 5, code 1 is false at 5.0000000 and true at 5.1, code 2 is false at 5.1 and true
        // at -7, and codes 3 and 4 are true at 5.0000000.
        assertThat(ComparisionSymbolEnum.compare(1, FIVE, equal)).isFalse();
        assertThat(ComparisionSymbolEnum.compare(3, FIVE, equal)).isTrue();
        assertThat(ComparisionSymbolEnum.compare(4, FIVE, equal)).isTrue();
        assertThat(ComparisionSymbolEnum.compare(1, FIVE, new BigDecimal("5.1"))).isTrue();
        assertThat(ComparisionSymbolEnum.compare(2, FIVE, new BigDecimal("5.1"))).isFalse();
        assertThat(ComparisionSymbolEnum.compare(2, FIVE, new BigDecimal("-7"))).isTrue();
        assertThatThrownBy(() -> ComparisionSymbolEnum.compare(5, FIVE, FIVE)).isInstanceOf(UnknownTypeException.class);
    }

    @Test
    void fixedWindowsStartAtTheCalendarBoundaryOfTheirUnit() {
        // Window code 2 truncates the end time to the start of its minute, hour, day or month for
        // unit codes 1 to 4. For example, 10:25:41.789 becomes 10:25, 10:00, midnight, and
        // midnight on the first of the month.
        long end = new DateTime(2024, 3, 14, 10, 25, 41, 789).getMillis();
        assertThat(WindowTypeEnum.getStartTime(2, end, 1, 1)).isEqualTo(new DateTime(2024, 3, 14, 10, 25).getMillis());
        assertThat(WindowTypeEnum.getStartTime(2, end, 1, 2)).isEqualTo(new DateTime(2024, 3, 14, 10, 0).getMillis());
        assertThat(WindowTypeEnum.getStartTime(2, end, 1, 3)).isEqualTo(new DateTime(2024, 3, 14, 0, 0).getMillis());
        assertThat(WindowTypeEnum.getStartTime(2, end, 1, 4)).isEqualTo(new DateTime(2024, 3, 1, 0, 0).getMillis());
    }

    @Test
    void slidingWindowsReachTheirLengthBackFromTheEnd() {
        long end = 10_000_000_000L;
        // Sliding windows subtract length times the unit. For example, 30 minutes is 1,800,000 ms
        // and 2 days is 172,800,000 ms.
        assertThat(WindowTypeEnum.getStartTime(1, end, 30, 1)).isEqualTo(end - 30 * 60_000L);
        assertThat(WindowTypeEnum.getStartTime(1, end, 2, 3)).isEqualTo(end - 2 * 86_400_000L);
        // months are fixed windows only
        assertThatThrownBy(() -> WindowTypeEnum.getStartTime(1, end, 1, 4)).isInstanceOf(UnknownTypeException.class);
    }

    @Test
    void noDataDeadlineIsTheLastDataTimePlusTheRuleWindow() {
        long last = 10_000_000_000L;
        // With 2 and unit code 2, which is hours, the deadline is last plus 7,200,000 ms.
        long deadline = SlipWindowTimeUnitTypeEnum.getEndTime(last, 2, 2);
        assertThat(deadline).isEqualTo(last + 7_200_000L);
        // getTimestamp gives the same 7,200,000 ms span, and getStartTime steps back from the
        // deadline to last, so the three helpers are inverses of one another.
        assertThat(SlipWindowTimeUnitTypeEnum.getTimestamp(2, 2)).isEqualTo(deadline - last);
        assertThat(SlipWindowTimeUnitTypeEnum.getStartTime(deadline, 2, 2)).isEqualTo(last);
    }
}
