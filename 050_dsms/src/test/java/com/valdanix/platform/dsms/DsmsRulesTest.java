/*
 * Unit tests of the summary rules, run without Spring. A real DataAggregator and
 * DoFactorSummaryServiceImpl are wired by reflection to a mocked DeviceFactorService and, where
 * needed, a mocked SummaryRepository. The constructor maps factor codes AVG, SUM, ACC and NO of
 * device D to their summary modes, so each test picks a mode by the factor code it uses. Merges
 * fold records in order through aggregate, and the window tests pin interval starts and calendar
 * month bounds.
 */
package com.valdanix.platform.dsms;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.Time;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.impl.DoFactorSummaryServiceImpl;
import com.valdanix.platform.dsms.service.impl.FactorSummaryServiceImpl;
import com.valdanix.platform.dsms.stream.DataAggregator;
import com.valdanix.platform.dsms.util.DateUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The summary rules: how values merge by summary mode, and where the windows start and end.
 */
class DsmsRulesTest {

    /**
     * Shared by the aggregator and every summary service built here, so the mode stubs apply to
     * both.
     */
    private final DeviceFactorService factors = mock(DeviceFactorService.class);
    private final DataAggregator aggregator = new DataAggregator();

    /**
     * JUnit creates a new instance per test, so each test starts with these four modes and no
     * other stubbing.
     */
    DsmsRulesTest() {
        ReflectionTestUtils.setField(aggregator, "deviceFactorService", factors);
        when(factors.getFactorSummaryMode("D", "AVG")).thenReturn("AVG_INTERVAL");
        when(factors.getFactorSummaryMode("D", "SUM")).thenReturn("SUM_INTERVAL");
        when(factors.getFactorSummaryMode("D", "ACC")).thenReturn("ACC_INTERVAL");
        when(factors.getFactorSummaryMode("D", "NO")).thenReturn("NO_INTERVAL");
    }

    private static FactorSummaryData data(String factor, long datetime, double value, double max, double min, int count) {
        FactorSummaryData data = new FactorSummaryData();
        data.setDeviceCode("D");
        data.setFactorCode(factor);
        data.setDatetime(datetime);
        data.setValue(value);
        data.setMax(max);
        data.setMin(min);
        data.setCount(count);
        return data;
    }

    /**
     * Folds the records left to right, passing the running result back as the second argument; the
     * first call gets null.
     */
    private FactorSummaryData merge(String factor, FactorSummaryData... values) {
        FactorSummaryData aggregate = null;
        for (FactorSummaryData value : values) {
            aggregate = aggregator.aggregate(value, aggregate);
        }
        return aggregate;
    }

    @Test
    void averageIsWeightedByCountAndKeepsMaxAndMin() {
        // Weighted by count: (2 × 3 + 6 × 1) / 4 = 3, with max and min taken over both records.
        FactorSummaryData avg = merge("AVG", data("AVG", 1, 2, 3, 1, 3), data("AVG", 2, 6, 9, 6, 1));
        assertThat(avg.getValue()).isEqualTo(3.0);
        assertThat(avg.getCount()).isEqualTo(4);
        assertThat(avg.getMax()).isEqualTo(9.0);
        assertThat(avg.getMin()).isEqualTo(1.0);
    }

    @Test
    void sumAddsAndAccumulatedIsMaxMinusMin() {
        // 0.1 + 0.2 is 0.30000000000000004 as a double; rounding to seven decimals gives exactly
        // 0.3.
        assertThat(merge("SUM", data("SUM", 1, 0.1, 0.1, 0.1, 1), data("SUM", 2, 0.2, 0.2, 0.2, 1)).getValue()).isEqualTo(0.3);
        // Accumulated takes max minus min over the readings: 104.5 − 100 = 4.5, and the later,
        // lower 103 changes neither bound.
        assertThat(merge("ACC", data("ACC", 1, 100, 100, 100, 1), data("ACC", 2, 104.5, 104.5, 104.5, 1), data("ACC", 3, 103, 103, 103, 1))
                .getValue()).isEqualTo(4.5);
    }

    @Test
    void lateRecordIsIgnoredAndValuesAreRoundedToSevenDecimals() {
        // Only the record at time 5 counts: the second one also at 5 and the one at 3 are not
        // after it and are dropped, leaving value 1 and count 1.
        FactorSummaryData sum = merge("SUM", data("SUM", 5, 1, 1, 1, 1), data("SUM", 5, 7, 7, 7, 1), data("SUM", 3, 9, 9, 9, 1));
        assertThat(sum.getValue()).isEqualTo(1.0);
        assertThat(sum.getCount()).isEqualTo(1);
        // (1 + 1 + 2) / 3 = 1.3333…, rounded to 1.3333333.
        assertThat(merge("AVG", data("AVG", 1, 1, 1, 1, 1), data("AVG", 2, 1, 1, 1, 1), data("AVG", 3, 2, 2, 2, 1)).getValue()).isEqualTo(1.3333333);
    }

    @Test
    void aRepeatedLaterRecordIsNotCountedTwice() {
        // The second record at time 2 repeats the latest time and is skipped: 1 + 2 = 3 over two
        // records.
        FactorSummaryData sum = merge("SUM", data("SUM", 1, 1, 1, 1, 1), data("SUM", 2, 2, 2, 2, 1), data("SUM", 2, 2, 2, 2, 1));
        assertThat(sum.getValue()).isEqualTo(3.0);
        assertThat(sum.getCount()).isEqualTo(2);
    }

    @Test
    void aFailingFactorDoesNotBlockTheDeviceSummary() {
        SummaryRepository repository = mock(SummaryRepository.class);
        DoFactorSummaryServiceImpl service = summaryService(repository);
        FactorDssDto avg = new FactorDssDto();
        avg.setFactorCode("AVG");
        FactorDssDto bad = new FactorDssDto();
        bad.setFactorCode("BAD");
        when(factors.getFactorsByDevice("D")).thenReturn(Arrays.asList(bad, avg));
        // BAD comes first in the list and its mode lookup throws, so the device loop must still
        // reach AVG.
        when(factors.getFactorSummaryMode("D", "BAD")).thenThrow(new IllegalStateException("DIS down"));
        when(repository.findSummaryData("D", "T", "AVG", 3, 0L, 3600000L))
                .thenReturn(Arrays.asList(data("AVG", 0, 2, 4, 1, 2), data("AVG", 1800000, 5, 5, 5, 1)));
        // A hang fails the test after ten seconds instead of blocking the run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> service.doSummaryFactorByDeviceCode("D", "T", 4, 0L, 3600000L));
        // AVG's hour summary is still saved at interval 4.
        verify(repository).save(any(), eq(4));
    }

    @Test
    void windowsStartAtTheirIntervalBoundaryAndMonthsFollowTheCalendar() {
        FactorSummaryServiceImpl service = new FactorSummaryServiceImpl();
        // t sits at 10:47:31.5 in the JVM's default zone.
        long t = new DateTime(2024, 2, 10, 10, 47, 31, 500).getMillis();
        // Interval 3 floors to the half hour, 10:30; interval 2 to ten minutes, 10:40; interval 9
        // to the start of the year.
        assertThat(service.getDateTime(3, t)).isEqualTo(new DateTime(2024, 2, 10, 10, 30));
        assertThat(service.getDateTime(2, t)).isEqualTo(new DateTime(2024, 2, 10, 10, 40));
        assertThat(service.getDateTime(9, t)).isEqualTo(new DateTime(2024, 1, 1, 0, 0));
        // The month window runs from the first of t's month to the first of the next, and its
        // dateTime is the window end, not its start.
        Time month = service.subTime(7, service.getDateTime(7, t));
        assertThat(month.getStartDateTime()).isEqualTo(new DateTime(2024, 2, 1, 0, 0).getMillis());
        assertThat(month.getEndDateTime()).isEqualTo(new DateTime(2024, 3, 1, 0, 0).getMillis());
        assertThat(month.getDateTime()).isEqualTo(new DateTime(2024, 3, 1, 0, 0));
        // The DateUtil helpers agree: the MIN30 start is 10:30 and the next day end is the
        // following midnight.
        assertThat(DateUtil.getMin30Start(t)).isEqualTo(new DateTime(2024, 2, 10, 10, 30).getMillis());
        assertThat(DateUtil.getNextDayEnd(t)).isEqualTo(new DateTime(2024, 2, 11, 0, 0).getMillis());
    }

    @Test
    void coarseIntervalsAreBuiltFromTheFinerOneAndStampedWithTheWindowStart() {
        SummaryRepository repository = mock(SummaryRepository.class);
        DoFactorSummaryServiceImpl service = summaryService(repository);
        // HOUR reads MIN30
        when(repository.findSummaryData("D", "T", "AVG", 3, 0L, 3600000L))
                .thenReturn(Arrays.asList(data("AVG", 0, 2, 4, 1, 2), data("AVG", 1800000, 5, 5, 5, 1)));
        // HOUR over 0–3600000 reads the two MIN30 records: (2 × 2 + 5 × 1) / 3 = 3, stamped 0.
        service.doSummaryFactor("D", "T", "AVG", 4, 0L, 3600000L);
        ArgumentCaptor<FactorSummaryData> saved = ArgumentCaptor.forClass(FactorSummaryData.class);
        verify(repository).save(saved.capture(), any());
        assertThat(saved.getValue().getValue()).isEqualTo(3.0);
        assertThat(saved.getValue().getDatetime()).isEqualTo(0L);

        // one point of an accumulated factor adds nothing; NO_INTERVAL factors are not summarised
        when(repository.findSummaryData("D", "T", "ACC", 4, 3600000L, 7200000L))
                .thenReturn(Collections.singletonList(data("ACC", 3601000, 50, 50, 50, 1)));
        // Interval 5 reads interval 4; the record at 3601000 is stamped with the window start
        // 3600000, and max − min of one point is 0.
        service.doSummaryFactor("D", "T", "ACC", 5, 3600000L, 7200000L);
        // times(2) includes the first save, and the captor now holds the ACC result.
        verify(repository, times(2)).save(saved.capture(), any());
        assertThat(saved.getValue().getValue()).isEqualTo(0.0);
        assertThat(saved.getValue().getDatetime()).isEqualTo(3600000L);
        service.doSummaryFactor("D", "T", "NO", 4, 0L, 3600000L);
        // The NO factor stops at its mode, before any repository read.
        verify(repository, never()).findSummaryData(eq("D"), eq("T"), eq("NO"), any(), any(), any());
    }

    /** The summary service over the test's factor service and aggregator and the given repository. */
    private DoFactorSummaryServiceImpl summaryService(SummaryRepository repository) {
        // Puts the shared factor mock, the aggregator and the given repository into private
        // fields; no Spring context is involved.
        DoFactorSummaryServiceImpl service = new DoFactorSummaryServiceImpl();
        ReflectionTestUtils.setField(service, "deviceFactorService", factors);
        ReflectionTestUtils.setField(service, "repository", repository);
        ReflectionTestUtils.setField(service, "aggregator", aggregator);
        return service;
    }
}
