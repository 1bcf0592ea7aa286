/*
 * Runs the query endpoints against summaries stored through the MongoDB repository, enabled by
 * dsms.repository.mongo. The stream application and store ids are set apart from those of the
 * other Spring context. Hour windows (interval 4) are written, one is then overwritten, and the
 * reads must show the replacement.
 */
package com.valdanix.platform.dsms;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdanix.dsms.persist.mongo.dao.MongoSummaryDao;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The summary queries with dsms.repository.mongo=true: summaries in MongoDB (dsms_test).
 */
@SpringBootTest(properties = {"dsms.repository.mongo=true", "stream.application.id=dsms-summary-test-mongo",
        "stream.store.id=dsms-summary-store-test-mongo"})
class DsmsMongoJobsTest extends DsmsTestSupport {

    @Test
    void queriesReadSummariesStoredInMongo() throws Exception {
        assertThat(repository).isInstanceOf(MongoSummaryDao.class);
        for (int i = 0; i < 3; i++) {
            // Hours 0 to 2 get WL i and Q 10 + i, each with count 1.
            summary("WL", 4, hour + i * 3600000L, i, i, i, 1);
            summary("Q", 4, hour + i * 3600000L, 10 + i, 10 + i, 10 + i, 1);
        }
        // a later save of the same window replaces the earlier one
        summary("WL", 4, hour, 0.5, 1, 0, 2);
        String range = "&timeInterval=4&startTime=" + hour + "&endTime=" + (hour + 3 * 3600000L);
        String prefix = "/dsms/%s?deviceCode=" + device;
        // Latest WL is hour 2 with 2.0.
        assertThat((Double) read(get200(String.format(prefix, "getLatestData") + "&factorCode=WL&timeInterval=4"), "$.ret.value")).isEqualTo(2.0);
        // First WL is the overwritten hour 0, now 0.5.
        assertThat((Double) read(get200(String.format(prefix, "getFirstData") + "&factorCode=WL&timeInterval=4"), "$.ret.value")).isEqualTo(0.5);
        String first = get200(String.format(prefix, "getSingleFactorHistoryData") + "&factorCode=WL&pageSize=2" + range);
        String second = get200(String.format(prefix, "getSingleFactorHistoryData") + "&factorCode=WL&pageSize=2&marker=" + read(first, "$.ret.marker") + range);
        // Page one held 2.0 and 1.0, so the marker leads to hour 0 alone.
        assertThat((List<Object>) read(second, "$.ret.data[*].value")).containsExactly(0.5);
        String page = get200(String.format(prefix, "getMultiFactorHistoryPageData") + "&factorCodes=wl,q&isRaw=true&pageNum=1&pageSize=2" + range);
        assertThat((Integer) read(page, "$.ret.count")).isEqualTo(3);
        // Factor codes in the rows keep the raw lower-case spelling of the request.
        assertThat((List<Object>) read(page, "$.ret.data[0].values[*].factorCode")).containsExactly("wl", "q");
        // The replaced hour 0 carries count 2 and comes first; the others keep 1.
        assertThat((List<Object>) read(get200(String.format(prefix, "getSummaryData") + "&factorCode=WL" + range), "$.ret[*].count")).containsExactly(2, 1, 1);
    }
}
