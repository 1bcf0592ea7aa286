/*
 * Declares a Feign client for the "dss" service that implements IQueryHistoryData as one GET to
 * /dss/getHistoryData. When the remote call fails, QueryHistoryDataFallCallback answers in its
 * place.
 */
package com.valdanix.dss.ui;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dss.service.IQueryHistoryData;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "dss", fallback = QueryHistoryDataFallCallback.class)
public interface IQueryHistoryDataFeignClient extends IQueryHistoryData {

    /**
     * deviceCode, startTime, endTime and factorCodes are required query parameters. marker,
     * pageSize, order and needCount are optional and may be passed as null, in which case Feign
     * leaves them out of the query string.
     */
    @GetMapping("/dss/getHistoryData")
    Result<DeviceHistoryData> getHistoryData(@RequestParam("deviceCode") String deviceCode,
                                             @RequestParam("startTime") Long startTime,
                                             @RequestParam("endTime") Long endTime,
                                             @RequestParam(value = "marker", required = false) String marker,
                                             @RequestParam(value = "pageSize", required = false) Integer pageSize,
                                             @RequestParam(value = "order", required = false) String order,
                                             @RequestParam(value = "needCount", required = false) Boolean needCount,
                                             @RequestParam("factorCodes") List<String> factorCodes);
}
