/*
 * Maintenance endpoints, hidden from Swagger, that delegate to the concrete
 * TransferHistoryDataService to move device history data and to compare or query it. The
 * controller is registered only when the property dss.repository.mongo evaluates to false. Spring
 * binds unannotated simple parameters as optional request parameters, so they reach the service as
 * null when omitted.
 */
package com.valdanix.platform.dss.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.service.impl.TransferHistoryDataService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@ConditionalOnExpression(value = "!${dss.repository.mongo}")
@RequestMapping(value = "/dss")
@ApiIgnore
public class TransferHistoryDataController {

    @Autowired
    private TransferHistoryDataService transferHistoryDataService;

    @GetMapping("/transferHistoryData")
    public Result<Boolean> transferHistoryData(@RequestParam(required = false) List<String> deviceCodes
            , Long startTime, Long endTime){
        // The success Result is built after the service call returns and carries no value from it.
        // An exception thrown by the call goes to ControllerInterceptor instead.
        transferHistoryDataService.transferHistoryData(deviceCodes,startTime,endTime);
        return Result.newSuccess();
    }
    /**
     * This endpoint and the next return plain maps instead of Result. A thrown Exception is turned
     * into a failed Result by the ControllerInterceptor catch-all.
     */
    @GetMapping(value = "/compareHistoryData")
    public Map<String, Object> compareHistoryData(String deviceCode,
                                                  @RequestParam(required = false) List<String> factorCodes,
                                                  Long startTime,
                                                  Long endTime,
                                                  @RequestParam(required = false) String marker,
                                                  Integer pageSize) throws Exception {
        return transferHistoryDataService.compareHistoryData(deviceCode,factorCodes,startTime,endTime,marker,pageSize);
    }
    @GetMapping("/queryHistoryData")
    public Map<String, Object> getHistoryData(String deviceCode,
                                              @RequestParam(required = false) List<String> factorCodes,
                                              Long startTime,
                                              Long endTime,
                                              @RequestParam(required = false) String marker,
                                              Integer pageSize,
                                              Boolean isNew) {
        return transferHistoryDataService.getHistoryData(deviceCode,factorCodes,startTime,endTime,marker,pageSize,isNew);
    }
}
