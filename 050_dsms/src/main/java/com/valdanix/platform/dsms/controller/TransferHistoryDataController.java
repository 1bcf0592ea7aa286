/*
 * Exposes three GET endpoints under /dsms that move, compare and read historical data. Each
 * endpoint binds query parameters and hands them straight to TransferHistoryDataService without
 * checks. The controller exists only when dsms.repository.mongo is false, which is when the Mongo
 * repository config is switched off. Exceptions from the service reach ControllerInterceptor,
 * which turns them into a failed Result.
 */
package com.valdanix.platform.dsms.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.service.impl.TransferHistoryDataService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 功能描述：转移、比较和查询历史数据
 */
@RestController
@ConditionalOnExpression("!${dsms.repository.mongo}")
@RequestMapping(value ="/dsms")
@ApiIgnore
public class TransferHistoryDataController {

    private static Logger logger = LoggerFactory.getLogger(TransferHistoryDataController.class);

    @Autowired
    private TransferHistoryDataService transferHistoryDataService;

    /**
     * timeIntervals and deviceCodes may be left out and then arrive as null; startTime and endTime
     * bind from same-named query parameters and are also null when absent. Success is returned
     * once the service call returns without throwing.
     */
    @GetMapping(value = "/transferHistoryData")
    public Result<Boolean> transferHistoryData(@RequestParam(required = false) List<Integer> timeIntervals,
                                          @RequestParam(required = false) List<String> deviceCodes,
                                          Long startTime, Long endTime) {
        transferHistoryDataService.transferHistoryData(timeIntervals,deviceCodes,startTime,endTime);
        return Result.newSuccess();
    }

    /**
     * 功能描述：比较某个设备在一段时间内两个库的数据
     *
     * @param timeInterval 时间间隔
     * @param deviceCode 设备编码
     * @param factorCodes 因子编码List
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param marker 用于分页
     * @param pageSize 分页大小
     *
     * @return Map<String, Object>
     * @throws Exception
     */
    @GetMapping(value = "/compareHistoryData")
    public Map<String,Object> compareHistoryData(Integer timeInterval, String deviceCode, @RequestParam(required = false) List<String> factorCodes,
                                                 Long startTime, Long endTime, @RequestParam(required = false) String marker, Integer pageSize) throws Exception {
      // marker and pageSize are passed through for paging; the map the service builds is returned
      // as the response body as is, and the throws clause lets checked service exceptions reach
      // the advice.
      return transferHistoryDataService.compareHistoryData(timeInterval, deviceCode,factorCodes,startTime,endTime,marker,pageSize);
    }

    /**
     *
     * 功能描述: 查询某个设备在一段时间内的历史值
     * @param timeInterval
     * @param deviceCode
     * @param factorCodes
     * @param startTime
     * @param endTime
     * @param marker 用于分页
     * @param pageSize 本次查询体量。
     * @param isNew
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    @GetMapping(value = "/queryHistoryData")
    public Map<String,Object> getHistoryData(Integer timeInterval, String deviceCode, @RequestParam(required = false) List<String> factorCodes,
                                             Long startTime, Long endTime, @RequestParam(required = false) String marker, Integer pageSize, Boolean isNew) {
        // Takes the same parameters as the comparison plus isNew, which is forwarded without being
        // read here.
        return transferHistoryDataService.getHistoryData(timeInterval, deviceCode,factorCodes,startTime,endTime,marker,pageSize,isNew);
    }
}
