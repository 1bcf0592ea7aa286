/*
 * Exposes statistics queries under /device/cloud/dsms and forwards each one unchanged to the dsms
 * service through IDsmsFeignClient, returning its Result as received. No state is kept between
 * requests; paging across calls depends on the caller sending back the marker from the previous
 * response. Every parameter except marker is required, so a missing one is answered by
 * ControllerInterceptor with PARAM_EMPTY before the Feign client is ever called.
 */
package com.valdanix.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.TimeValue;
import com.valdanix.platform.dsms.ui.IDsmsFeignClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统计数据查询Controller
 *
 */
@RestController
@RequestMapping(value = "/device/cloud/dsms")
public class DataSummaryController {

    /**
     * Feign proxy to the dsms service that all endpoints here depend on; any exception it throws
     * surfaces through ControllerInterceptor.
     */
    @Autowired
    private IDsmsFeignClient dsmsFeignClient;

    /**
     * 获取时间区间内最新数据
     *
     * @param deviceCode   设备code
     * @param factorCode   因子code
     * @param timeInterval 时间间隔
     * @return TimeValue
     */
    @RequestMapping(value = "/getLatestData", method = RequestMethod.GET)
    public Result<TimeValue> getLatestData(@RequestParam(name = "deviceCode") String deviceCode,
                                           @RequestParam(name = "factorCode") String factorCode,
                                           @RequestParam(name = "timeInterval") Integer timeInterval) {
        // Values are bound from the query string. A timeInterval that is not an integer fails
        // conversion, and since that exception is not one of the types listed in
        // parameterExceptionHandler, it is reported as SERVER_ERROR rather than PARAM_EMPTY.
        return dsmsFeignClient.getLatestData(deviceCode, factorCode, timeInterval);
    }

    /**
     * 获取初始数据
     *
     * @param deviceCode   设备code
     * @param factorCode   因子code
     * @param timeInterval 时间间隔
     * @return TimeValue
     */
    @RequestMapping(value = "/getFirstData", method = RequestMethod.GET)
    public Result<TimeValue> getFirstData(@RequestParam(name = "deviceCode") String deviceCode,
                                          @RequestParam(name = "factorCode") String factorCode,
                                          @RequestParam(name = "timeInterval") Integer timeInterval) {
        // Takes the same three arguments as getLatestData and differs only in the remote operation
        // it calls.
        return dsmsFeignClient.getFirstData(deviceCode, factorCode, timeInterval);
    }

    /**
     * 获取设备统计历史数据
     *
     * @param deviceCode   设备code
     * @param factorCode   因子code
     * @param timeInterval 时间间隔
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @return java.util.List<TimeValue>
     */
    @RequestMapping(value = "/getHistoryData", method = RequestMethod.GET)
    public Result<List<TimeValue>> getHistoryData(@RequestParam(name = "deviceCode") String deviceCode,
                                                  @RequestParam(name = "factorCode") String factorCode,
                                                  @RequestParam(name = "timeInterval") Integer timeInterval,
                                                  @RequestParam(name = "startTime") Long startTime,
                                                  @RequestParam(name = "endTime") Long endTime) {
        // startTime and endTime are bound as Long values and passed through as received, since
        // this controller applies no range check of its own.
        return dsmsFeignClient.getHistoryData(deviceCode, factorCode, timeInterval, startTime, endTime);
    }

    /**
     * 获取单个设备统计(单个因子)
     *
     * @param deviceCode   设备code
     * @param factorCode   因子code
     * @param timeInterval 时间间隔
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param marker       游标，第一次请求为NULL，以后请求为上一次请求返回的游标
     * @param pageSize     每页包含的设备数目
     * @return SummaryHistoryData
     */
    @RequestMapping(value = "/getSingleFactorHistoryData", method = RequestMethod.GET)
    public Result<SummaryHistoryData> getSingleFactorHistoryData(@RequestParam(name = "deviceCode") String deviceCode,
                                                                 @RequestParam(name = "factorCode") String factorCode,
                                                                 @RequestParam(name = "timeInterval") Integer timeInterval,
                                                                 @RequestParam(name = "startTime") Long startTime,
                                                                 @RequestParam(name = "endTime") Long endTime,
                                                                 @RequestParam(name = "marker", required = false) String marker,
                                                                 @RequestParam(name = "pageSize") Integer pageSize) {
        // marker is the only optional argument and reaches the client as null when omitted.
        // pageSize must be sent on every call, unlike the dss history query, where it may be left
        // out.
        return dsmsFeignClient.getSingleFactorHistoryData(deviceCode, factorCode,
                timeInterval, startTime, endTime, marker, pageSize);
    }

    /**
     * 获取单个设备统计(多个因子)
     *
     * @param deviceCode   设备code
     * @param factorCodes  因子code列表
     * @param timeInterval 时间间隔
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param marker       游标，(非必填)第一次请求为NULL，以后请求为上一次请求返回的游标
     * @param pageSize     每页记录数
     * @return Result
     */
    @RequestMapping(value = "/getMultiFactorHistoryData", method = RequestMethod.GET)
    public Result<?> getMultiFactorHistoryData(@RequestParam(name = "deviceCode") String deviceCode,
                                               @RequestParam(name = "factorCodes") String[] factorCodes,
                                               @RequestParam(name = "timeInterval") Integer timeInterval,
                                               @RequestParam(name = "startTime") Long startTime,
                                               @RequestParam(name = "endTime") Long endTime,
                                               @RequestParam(name = "marker", required = false) String marker,
                                               @RequestParam(name = "pageSize") Integer pageSize) {
        // factorCodes binds from repeated factorCodes parameters or from one comma-separated
        // value, so factorCodes=a,b becomes the array [a, b]. The response is typed Result<?> and
        // returned exactly as the client produced it.
        return dsmsFeignClient.getMultiFactorHistoryData(deviceCode, factorCodes,
                timeInterval, startTime, endTime, marker, pageSize);
    }
}
