/*
 * Declares GET calls to the dss service for a device's history over a startTime to endTime range,
 * limited to the given factor codes, usable through IQueryHistoryData. Two paging styles exist:
 * one continues from an optional marker, the other asks for a page number.
 * QueryHistoryDataFallCallback answers in place of a failed call.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.service.IQueryHistoryData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * A distinct contextId lets this client share the service name dss with the other clients in this
 * package without clashing bean definitions.
 */
@FeignClient(name = "dss", contextId = "IQueryHistoryDataFeignClient", fallback = QueryHistoryDataFallCallback.class)
public interface IQueryHistoryDataFeignClient extends IQueryHistoryData {

    /**
     * Parameters without required = false (deviceCode, startTime, endTime, pageSize, factorCodes)
     * must be given; marker, order and needCount may be null.
     */
    @GetMapping(value = "/dss/getHistoryData")
    Result<DeviceHistoryData> getHistoryData(@RequestParam("deviceCode") String deviceCode,
                                             @RequestParam("startTime") Long startTime,
                                             @RequestParam("endTime") Long endTime,
                                             @RequestParam(value = "marker", required = false) String marker,
                                             @RequestParam("pageSize") Integer pageSize,
                                             @RequestParam(value = "order", required = false) String order,
                                             @RequestParam(value = "needCount", required = false) Boolean needCount,
                                             @RequestParam("factorCodes") List<String> factorCodes,
                                             @RequestParam(value = "isRaw", required = false, defaultValue = "false") Boolean isRaw);

    /**
     * Pages by pageNum instead of a marker and has no needCount; factorTagsJsonStr is an optional
     * string sent as a plain query parameter.
     */
    @GetMapping(value = "/dss/getHistoryPageData")
    Result<DeviceHistoryPageData> getHistoryPageData(@RequestParam("deviceCode") String deviceCode,
                                                     @RequestParam("startTime") Long startTime,
                                                     @RequestParam("endTime") Long endTime,
                                                     @RequestParam("pageNum") Integer pageNum,
                                                     @RequestParam("pageSize") Integer pageSize,
                                                     @RequestParam(value = "order", required = false) String order,
                                                     @RequestParam("factorCodes") List<String> factorCodes,
                                                     @RequestParam(value = "isRaw", required = false, defaultValue = "false") Boolean isRaw,
                                                     @RequestParam(value = "factorTagsJsonStr", required = false) String factorTagsJsonStr);

}
