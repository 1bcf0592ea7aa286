/*
 * Stands in for every remote device-data call when the Feign client's circuit breaker trips or a
 * call fails: each method ignores its arguments and returns the same shared failure Result
 * inherited from the parent class. Nothing is queried, paged or written here, so callers must
 * check the Result's failure code before using its payload.
 */
package com.valdanix.platform.dsms.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean because the Feign client's fallback attribute names this class, and
 * Feign looks the fallback up in the application context.
 */
@Component
public class DsmsFallCallback extends AbstractClientCallback implements IDsmsFeignClient {


    @Override
    public Result<SummaryTimeValue> getLatestData(String deviceCode, String factorCode, Integer timeInterval, Boolean isRaw) {
        // The raw Result is returned through the generic return type by an unchecked conversion,
        // so the typed payload is whatever the shared instance holds.
        return callbackResult;
    }

    @Override
    public Result<SummaryTimeValue> getFirstData(String deviceCode, String factorCode, Integer timeInterval, Boolean isRaw) {
        return callbackResult;
    }

    @Override
    public Result<List<SummaryTimeValue>> getHistoryData(String deviceCode,
                                                         String factorCode,
                                                         Integer timeInterval,
                                                         Long startTime,
                                                         Long endTime,
                                                         Boolean isRaw) {
        // The same single instance is returned for every call, and no list is built, so the range
        // between startTime and endTime has no effect.
        return callbackResult;
    }

    @Override
    public Result<SummaryHistoryData> getSingleFactorHistoryData(String deviceCode,
                                                                 String factorCode,
                                                                 Integer timeInterval,
                                                                 Long startTime,
                                                                 Long endTime,
                                                                 String marker,
                                                                 Integer pageSize,
                                                                 Boolean isRaw) {
        // A loop that walks pages by marker must stop on the failure code, since this reply is not
        // a page.
        return callbackResult;
    }

    @Override
    public Result<SummaryGroupData> getMultiFactorHistoryData(String deviceCode,
                                                              String[] factorCodes,
                                                              Integer timeInterval,
                                                              Long startTime,
                                                              Long endTime,
                                                              String marker,
                                                              Integer pageSize,
                                                              Boolean isRaw) {
        return callbackResult;
    }

    @Override
    public Result<SummaryGroupPageData> getMultiFactorHistoryPageData(String deviceCode,
                                                                      String[] factorCodes,
                                                                      Integer timeInterval,
                                                                      Long startTime,
                                                                      Long endTime,
                                                                      Integer pageNum,
                                                                      Integer pageSize,
                                                                      Boolean isRaw) {
        // pageNum and pageSize are ignored, so retrying the same page yields the same failure
        // until the remote call succeeds again.
        return callbackResult;
    }

    @Override
    public Result<List<FactorSummaryData>> getSummaryData(String deviceCode,
                                                          String factorCode,
                                                          Integer timeInterval,
                                                          Long startTime,
                                                          Long endTime) {
        return callbackResult;
    }


    @Override
    public Result reSummaryPublic(String tenantId, String deviceCode, List<String> factorCodes, Long startTime, Long endTime, Boolean isRaw) {
        // The remote counterpart is a PUT that starts a re-summary; this fallback sends nothing
        // and only reports failure.
        return callbackResult;
    }
}
