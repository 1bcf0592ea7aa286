package com.valdanix.platform.dsms.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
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
 * 平台设备数据管理接口
 */

@FeignClient(name = "dsms", fallback = DsmsFallCallback.class)
public interface IDsmsFeignClient {

    /**
     * 获取最新数据
     */
    @RequestMapping(value = "/dsms/getLatestData",method = RequestMethod.GET)
    Result<SummaryTimeValue> getLatestData(@RequestParam(name = "deviceCode") String deviceCode,
                                           @RequestParam(name = "factorCode") String factorCode,
                                           @RequestParam(name = "timeInterval") Integer timeInterval,
                                           @RequestParam(value = "isRaw",defaultValue = "false", required = false) Boolean isRaw);
    /**
     * 获取最初数据
     */
    @RequestMapping(value = "/dsms/getFirstData",method = RequestMethod.GET)
    Result<SummaryTimeValue> getFirstData(@RequestParam(name = "deviceCode") String deviceCode,
                                          @RequestParam(name = "factorCode") String factorCode,
                                          @RequestParam(name = "timeInterval") Integer timeInterval,
                                          @RequestParam(value = "isRaw",defaultValue = "false", required = false) Boolean isRaw);
    /**
     * 获取历史数据
     */
    @RequestMapping(value = "/dsms/getHistoryData",method = RequestMethod.GET)
    Result<List<SummaryTimeValue>> getHistoryData(@RequestParam(name = "deviceCode") String deviceCode,
                                                  @RequestParam(name = "factorCode") String factorCode,
                                                  @RequestParam(name = "timeInterval") Integer timeInterval,
                                                  @RequestParam(name = "startTime") Long startTime,
                                                  @RequestParam(name = "endTime") Long endTime,
                                                  @RequestParam(value = "isRaw",defaultValue = "false", required = false) Boolean isRaw);
    /**
     * 获取历史数据
     */
    @RequestMapping(value = "/dsms/getSingleFactorHistoryData",method = RequestMethod.GET)
    Result<SummaryHistoryData> getSingleFactorHistoryData(@RequestParam(name = "deviceCode") String deviceCode,
                                                        @RequestParam(name = "factorCode") String factorCode,
                                                        @RequestParam(name = "timeInterval") Integer timeInterval,
                                                        @RequestParam(name = "startTime") Long startTime,
                                                        @RequestParam(name = "endTime") Long endTime,
                                                        @RequestParam(name = "marker" , required = false) String marker,
                                                        @RequestParam(name = "pageSize") Integer pageSize,
                                                          @RequestParam(value = "isRaw",defaultValue = "false", required = false) Boolean isRaw);

    /**
     * 获取指定factors 的历史数据,相同时间batch聚合在内部
     */
    @RequestMapping(value = "/dsms/getMultiFactorHistoryData",method = RequestMethod.GET)
    Result<SummaryGroupData> getMultiFactorHistoryData(@RequestParam(name = "deviceCode") String deviceCode,
                                                     @RequestParam(name = "factorCodes") String[] factorCodes,
                                                     @RequestParam(name = "timeInterval") Integer timeInterval,
                                                     @RequestParam(name = "startTime") Long startTime,
                                                     @RequestParam(name = "endTime") Long endTime,
                                                     @RequestParam(name = "marker", required = false) String marker,
                                                     @RequestParam(name = "pageSize") Integer pageSize,
                                                       @RequestParam(value = "isRaw",defaultValue = "false", required = false) Boolean isRaw
    );

    /**
     * 获取指定factors 的历史数据分页,相同时间batch聚合在内部
     */
    @RequestMapping(value = "/dsms/getMultiFactorHistoryPageData",method = RequestMethod.GET)
    Result<SummaryGroupPageData> getMultiFactorHistoryPageData(@RequestParam(name = "deviceCode") String deviceCode,
                                                               @RequestParam(name = "factorCodes") String[] factorCodes,
                                                               @RequestParam(name = "timeInterval") Integer timeInterval,
                                                               @RequestParam(name = "startTime") Long startTime,
                                                               @RequestParam(name = "endTime") Long endTime,
                                                               @RequestParam(name = "pageNum") Integer pageNum,
                                                               @RequestParam(name = "pageSize") Integer pageSize,
                                                               @RequestParam(value = "isRaw",defaultValue = "false", required = false) Boolean isRaw
    );
    /**
     * 获取历史统计数据
     */
    @RequestMapping(value = "/dsms/getSummaryData",method = RequestMethod.GET)
    Result<List<FactorSummaryData>> getSummaryData(@RequestParam(name = "deviceCode") String deviceCode,
                                                                    @RequestParam(name = "factorCode") String factorCode,
                                                                    @RequestParam(name = "timeInterval") Integer timeInterval,
                                                                    @RequestParam(name = "startTime") Long startTime,
                                                                    @RequestParam(name = "endTime") Long endTime);
    
    
    
    /**
     * 重新统计数据
     */
    @RequestMapping(value = "/dsms/asyncSummaryDeviceFactor", method = RequestMethod.PUT)
    Result reSummaryPublic(@RequestParam("tenantId") String tenantId,
    		@RequestParam(name = "deviceCode") String deviceCode,
    		@RequestParam(value="factorCodes", required = false) List<String> factorCodes,
    		@RequestParam(name = "startTime") Long startTime,
    		@RequestParam(name = "endTime") Long endTime,
    		@RequestParam(value="isRaw", required = false, defaultValue = "false") Boolean isRaw);
}
