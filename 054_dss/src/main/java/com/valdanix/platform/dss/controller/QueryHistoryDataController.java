/*
 * Read endpoints under /dss for a device's factor history between startTime and endTime, each
 * delegating directly to IQueryHistoryData. getHistoryData pages with an optional marker string
 * and a needCount flag. getHistoryPageData pages by page number and also accepts an optional
 * factorTagsJsonStr. Both require deviceCode, the time range, pageSize and factorCodes. A missing
 * required parameter is answered by ControllerInterceptor with a PARAM_EMPTY failure.
 */
package com.valdanix.platform.dss.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.service.IQueryHistoryData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dss")
@Api("查询设备因子历史数据相关接口")
public class QueryHistoryDataController {

    @Autowired
    private IQueryHistoryData queryHistoryData;
    @GetMapping(value = "/getHistoryData")
    @ApiOperation(value = "查询设备因子历史数据接口")
    public Result<DeviceHistoryData> getHistoryData(@RequestParam("deviceCode") String deviceCode,
                                                    @RequestParam("startTime") Long startTime,
                                                    @RequestParam("endTime") Long endTime,
                                                    @RequestParam(value="marker",required=false) String marker,
                                                    @RequestParam("pageSize") Integer pageSize,
                                                    @RequestParam(value="order",required=false) String order,
                                                    @RequestParam(value="needCount",required = false) Boolean needCount,
                                                    @RequestParam("factorCodes") List<String> factorCodes,
                                                    @RequestParam(value="isRaw",required=false,defaultValue="false") Boolean isRaw
    ) {
        return queryHistoryData.getHistoryData(deviceCode,startTime,endTime,marker,pageSize,order,needCount,factorCodes,isRaw);
    }
    @GetMapping(value = "/getHistoryPageData")
    @ApiOperation(value = "分页查询设备因子历史数据接口")
    public Result<DeviceHistoryPageData> getHistoryPageData(@RequestParam("deviceCode") String deviceCode,
                                                            @RequestParam("startTime") Long startTime,
                                                            @RequestParam("endTime") Long endTime,
                                                            @RequestParam("pageNum") Integer pageNum,
                                                            @RequestParam("pageSize") Integer pageSize,
                                                            @RequestParam(value="order",required=false) String order,
                                                            @RequestParam("factorCodes") List<String> factorCodes,
                                                            @RequestParam(value="isRaw",required=false,defaultValue="false") Boolean isRaw,
                                                            @RequestParam(value="factorTagsJsonStr",required = false) String factorTagsJsonStr
    ) {
        return queryHistoryData.getHistoryPageData(deviceCode,startTime,endTime,pageNum,pageSize,order,factorCodes,isRaw,factorTagsJsonStr);
    }

}
