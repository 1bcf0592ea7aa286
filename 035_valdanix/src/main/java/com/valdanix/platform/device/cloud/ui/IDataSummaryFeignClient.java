/*
 * Reads summarized values for a device and one or more factors by implementing IDataSummaryService
 * through GET requests to the device-cloud service. Every method identifies the series by
 * tenantId, deviceCode and factor code or codes, together with an integer timeInterval. Range
 * queries add startTime and endTime as Long values. Two paging styles appear. The single-factor
 * and multi-factor history calls send an optional marker with a required pageSize, and the last
 * method pages by number instead. The mappings use @RequestMapping with method GET, which Spring
 * handles the same way as @GetMapping.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDataSummaryService;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The distinct contextId lets this client coexist with the other device-cloud clients in one
 * context, and DataSummaryFallCallback is registered as its fallback.
 */
@FeignClient(name = "device-cloud", contextId = "IDataSummaryFeignClient", fallback = DataSummaryFallCallback.class)
public interface IDataSummaryFeignClient extends IDataSummaryService {

    /**
     * getLatestData and getFirstData take identical parameters and differ only in their path. Each
     * returns a single SummaryTimeValue wrapped in Result.
     */
    @Override
    @RequestMapping(value = "/device/cloud/dsms/getLatestData", method = RequestMethod.GET)
    Result<SummaryTimeValue> getLatestData(@RequestParam(name = "tenantId") String tenantId,
                                           @RequestParam(name = "deviceCode") String deviceCode,
                                           @RequestParam(name = "factorCode") String factorCode,
                                           @RequestParam(name = "timeInterval") Integer timeInterval);

    @Override
    @RequestMapping(value = "/device/cloud/dsms/getFirstData", method = RequestMethod.GET)
    Result<SummaryTimeValue> getFirstData(@RequestParam(name = "tenantId") String tenantId,
                                          @RequestParam(name = "deviceCode") String deviceCode,
                                          @RequestParam(name = "factorCode") String factorCode,
                                          @RequestParam(name = "timeInterval") Integer timeInterval);

    /**
     * Returns a plain list of time values for the range with no paging parameters, so the size of
     * the reply is set entirely by the interval and range the caller sends and by the server.
     */
    @Override
    @RequestMapping(value = "/device/cloud/dsms/getHistoryData", method = RequestMethod.GET)
    Result<List<SummaryTimeValue>> getHistoryData(@RequestParam(name = "tenantId") String tenantId,
                                                  @RequestParam(name = "deviceCode") String deviceCode,
                                                  @RequestParam(name = "factorCode") String factorCode,
                                                  @RequestParam(name = "timeInterval") Integer timeInterval,
                                                  @RequestParam(name = "startTime") Long startTime,
                                                  @RequestParam(name = "endTime") Long endTime);

    /**
     * The marker is optional and is left out of the query when null, while pageSize is required.
     * The reply is a SummaryHistoryData rather than a bare list, unlike getHistoryData.
     */
    @Override
    @RequestMapping(value = "/device/cloud/dsms/getSingleFactorHistoryData", method = RequestMethod.GET)
    Result<SummaryHistoryData> getSingleFactorHistoryData(@RequestParam(name = "tenantId") String tenantId,
                                                          @RequestParam(name = "deviceCode") String deviceCode,
                                                          @RequestParam(name = "factorCode") String factorCode,
                                                          @RequestParam(name = "timeInterval") Integer timeInterval,
                                                          @RequestParam(name = "startTime") Long startTime,
                                                          @RequestParam(name = "endTime") Long endTime,
                                                          @RequestParam(name = "marker", required = false) String marker,
                                                          @RequestParam(name = "pageSize") Integer pageSize);

    /**
     * The Java parameter factorCodeList is sent under the name factorCodes as one query entry per
     * element, so a list of a and b gives factorCodes=a&factorCodes=b. An empty list therefore
     * adds no factorCodes entry at all.
     */
    @Override
    @RequestMapping(value = "/device/cloud/dsms/getMultiFactorHistoryData", method = RequestMethod.GET)
    Result<SummaryGroupData> getMultiFactorHistoryData(@RequestParam(name = "tenantId") String tenantId,
                                                       @RequestParam(name = "deviceCode") String deviceCode,
                                                       @RequestParam(name = "factorCodes") List<String> factorCodeList,
                                                       @RequestParam(name = "timeInterval") Integer timeInterval,
                                                       @RequestParam(name = "startTime") Long startTime,
                                                       @RequestParam(name = "endTime") Long endTime,
                                                       @RequestParam(name = "marker", required = false) String marker,
                                                       @RequestParam(name = "pageSize") Integer pageSize);

    /**
     * This is the same query as getMultiFactorHistoryData, but it is paged by pageNum and pageSize
     * instead of marker. The path is the one DataSummaryController serves (getMultiFactorHistoryDataPage).
     */
    @Override
    @RequestMapping(value = "/device/cloud/dsms/getMultiFactorHistoryDataPage", method = RequestMethod.GET)
    Result<SummaryGroupPageData> getMultiFactorHistoryDataPage(@RequestParam(name = "tenantId") String tenantId,
                                                               @RequestParam(name = "deviceCode") String deviceCode,
                                                               @RequestParam(name = "factorCodes") List<String> factorCodeList,
                                                               @RequestParam(name = "timeInterval") Integer timeInterval,
                                                               @RequestParam(name = "startTime") Long startTime,
                                                               @RequestParam(name = "endTime") Long endTime,
                                                               @RequestParam(name = "pageNum") Integer pageNum,
                                                               @RequestParam(name = "pageSize") Integer pageSize);
}
