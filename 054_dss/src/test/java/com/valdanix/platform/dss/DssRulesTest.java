/*
 * Checks the rules the DSS jobs apply between saving and reading. A value is kept only when it
 * fits its factor's data type from DIS, a raw code shared by several factors reaches each of them,
 * and a failed data type lookup does not block a save. Records too far ahead are refused, history
 * is newest first by default, and batch reads and time ranges are bounded. Most tests use the
 * shared device with WL, CNT and ST; one builds its own factor list through deviceWithFactors.
 */
package com.valdanix.platform.dss;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The rules under the DSS jobs: each factor's data type from DIS decides what is stored, the time
 * and size limits of saves and reads, and the default order of history.
 */
@SpringBootTest
class DssRulesTest extends DssTestSupport {

    @Test
    void valuesAreStoredAsTheFactorsDataType() throws Exception {
        String p1 = device("P1");
        // "7" is normalized to the Long 7; "high" cannot be a Double and is left out of the history
        postJson("/dss/saveRealTimeData", record(p1, now - 1000, "\"cnt\":\"7\",\"wl\":\"high\",\"st\":5"));
        String history = get200("/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 5000) + "&endTime=" + now
                + "&pageSize=10&factorCodes=CNT,WL,ST");
        // ST is sent the number 5 and is missing from the history as well, so CNT is the only
        // factor left in the row.
        assertThat((List<Object>) read(history, "$.ret.data[0][*].factorCode")).containsExactly("CNT");
        assertThat((List<Object>) read(history, "$.ret.data[0][*].value")).containsExactly(7);
    }

    /**
     * Works like device in DssTestSupport but takes the given factors, and the data type lookup
     * answers Double for every factor code.
     */
    private String deviceWithFactors(String name, FactorDssDto... factors) {
        String code = name + "-" + run;
        DeviceDssDto device = new DeviceDssDto();
        device.setDeviceCode(code);
        device.setDeviceTypeCode("T" + run);
        device.setTenantId("t" + run);
        device.setFactorList(Arrays.asList(factors));
        when(disDeviceFeignClient.getFactorsByDeviceCode(code)).thenReturn(RestResultDto.newSuccess(device));
        when(disFactorFeignClient.getFactorDataType(eq(code), anyString())).thenReturn(RestResultDto.newSuccess("Double"));
        return code;
    }

    private static FactorDssDto doubleFactor(String code, String rawCode) {
        FactorDssDto factor = new FactorDssDto();
        factor.setFactorCode(code);
        factor.setFactorRawCode(rawCode);
        factor.setValueType("REAL_TIME");
        factor.setDataType("Double");
        factor.setStandardCoefficient(1.0);
        return factor;
    }

    @Test
    void factorsSharingARawCodeAllGetItsValue() throws Exception {
        // A1 and A2 both map from the raw key x1, and a third factor has the code x1 and no raw
        // code.
        String p1 = deviceWithFactors("S1", doubleFactor("A1", "x1"), doubleFactor("A2", "x1"), doubleFactor("x1", null));
        postJson("/dss/saveRealTimeData", record(p1, now - 1000, "\"x1\":1.5"));
        String history = get200("/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 5000) + "&endTime=" + now
                + "&pageSize=10&factorCodes=A1,A2,x1");
        // the raw key x1 is taken by the factors mapped from it; the factor coded x1 gets nothing
        assertThat((List<Object>) read(history, "$.ret.data[0][*].factorCode")).containsExactlyInAnyOrder("A1", "A2");
    }

    @Test
    void dataIsSavedWhenTheFactorDataTypeCannotBeRead() throws Exception {
        String p1 = device("P1");
        // Replaces the answer set by device, so every data type lookup for this device throws.
        when(disFactorFeignClient.getFactorDataType(eq(p1), anyString())).thenThrow(new IllegalStateException("DIS unreachable"));
        assertThat((Integer) read(postJson("/dss/saveRealTimeData", record(p1, now - 1000, "\"st\":\"ON\"")), "$.rc")).isEqualTo(0);
    }

    @Test
    void dataMoreThanThreeDaysAheadIsRefusedAloneAndSkippedInABatch() throws Exception {
        String p1 = device("P1");
        // Four days ahead of now, past the three-day limit.
        long future = now + 4 * 24 * 3600_000L;
        assertThat((Integer) read(postJson("/dss/saveRealTimeData", record(p1, future, "\"cnt\":1")), "$.rc")).isEqualTo(10007);
        postJson("/dss/saveRealTimeDataBatch", "[" + record(p1, future, "\"cnt\":1") + "," + record(p1, now - 1000, "\"cnt\":2") + "]");
        // In the batch only the record inside the limit reaches the snapshot, so the latest value
        // is 2.
        assertThat((List<Object>) read(get200("/dss/getData?deviceCode=" + p1), "$.ret.factorValues[*].value")).containsExactly(2);
    }

    @Test
    void historyIsNewestFirstUnlessAscIsAsked() throws Exception {
        String p1 = device("P1");
        postJson("/dss/saveRealTimeDataBatch", "[" + record(p1, now - 3000, "\"cnt\":1") + "," + record(p1, now - 2000, "\"cnt\":2") + "]");
        String query = "/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 5000) + "&endTime=" + now + "&pageSize=10&factorCodes=CNT";
        // Without an order parameter the rows are newest first; lower-case asc is accepted and
        // reverses them.
        assertThat((List<Object>) read(get200(query), "$.ret.data[*][0].value")).containsExactly(2, 1);
        assertThat((List<Object>) read(get200(query + "&order=asc"), "$.ret.data[*][0].value")).containsExactly(1, 2);
    }

    @Test
    void readsAreLimited() throws Exception {
        StringBuilder codes = new StringBuilder("D0");
        // Builds 51 device codes, D0 to D50, enough for the batch read to be answered with rc
        // 10500.
        for (int i = 1; i <= 50; i++) {
            codes.append(",D").append(i);
        }
        assertThat((Integer) read(get200("/dss/getDataBatch?deviceCodes=" + codes), "$.rc")).isEqualTo(10500);
        String p1 = device("P1");
        // startTime equal to endTime gives an empty range, which is refused with rc 10004.
        String reversed = get200("/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + now + "&endTime=" + now + "&pageSize=10&factorCodes=CNT");
        assertThat((Integer) read(reversed, "$.rc")).isEqualTo(10004);
    }
}
