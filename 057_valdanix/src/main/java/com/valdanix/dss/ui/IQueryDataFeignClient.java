/*
 * Declares a Feign HTTP client for the "dss" service that fulfils IQueryData by issuing GET
 * requests. When a call fails, Spring Cloud hands it to QueryDataFallCallback instead.
 */
package com.valdanix.dss.ui;

import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dss.service.IQueryData;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "dss", fallback = QueryDataFallCallback.class)
public interface IQueryDataFeignClient extends IQueryData{
    /**
     * The device code is sent as a query parameter, not as a path segment.
     */
    @GetMapping("/dss/getData")
    Result<FactorsData> getData(@RequestParam("deviceCode") String deviceCode);


    @GetMapping("/dss/getDataBatch")
    Result<List<FactorsData>> getDataBatch(@RequestParam("deviceCodes") String[] deviceCodes);
}
