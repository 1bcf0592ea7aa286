/*
 * Runs the save and history jobs with MongoDB as the history store and checks that marker paging
 * there works by page number. Three rows are saved through a batch and a fill-in, then read back
 * as two marker pages and as one numbered page.
 */
package com.valdanix.platform.dss;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The save and history jobs with dss.repository.mongo=true, history kept in MongoDB (collection
 * d_<deviceType>), where the history marker is the next page number.
 */
@SpringBootTest(properties = "dss.repository.mongo=true")
class DssMongoJobsTest extends DssTestSupport {

    @Test
    void savedDataIsReadBackAsHistoryPages() throws Exception {
        String p1 = device("P1");
        postJson("/dss/saveRealTimeDataBatch", "[" + record(p1, now - 3000, "\"cnt\":1,\"st\":\"ON\"") + ","
                + record(p1, now - 2000, "\"cnt\":2") + "]");
        postJson("/dss/saveFillInData", record(p1, now - 4000, "\"wl\":0.5"));

        String query = "/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 5000) + "&endTime=" + now + "&pageSize=2&factorCodes=CNT,WL";
        String first = get200(query + "&needCount=true");
        assertThat((Integer) read(first, "$.ret.count")).isEqualTo(3);
        assertThat((List<Object>) read(first, "$.ret.data[*][0].value")).containsExactly(2, 1);
        // Three rows with a page size of 2 leave a second page, so the marker is the page number
        // "2".
        assertThat((String) read(first, "$.ret.marker")).isEqualTo("2");
        assertThat((List<Object>) read(get200(query + "&marker=2"), "$.ret.data[*][0].value")).containsExactly(0.5);

        String page = get200("/dss/getHistoryPageData?deviceCode=" + p1 + "&startTime=" + (now - 5000) + "&endTime=" + now
                + "&pageNum=1&pageSize=2&order=Asc&factorCodes=wl,cnt&isRaw=true");
        // In ascending order the fill-in wl at now - 4000 comes first and cnt at now - 3000
        // second; st is not requested, and isRaw=true keeps the raw codes.
        assertThat((List<Object>) read(page, "$.ret.data[*].values[*].factorCode")).containsExactly("wl", "cnt");
    }
}
