/*
 * Read endpoints under /dss for current device data, for one device code or for several at once.
 * Each passes its arguments straight to IQueryData and returns that service's Result unchanged.
 */
package com.valdanix.platform.dss.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.service.IQueryData;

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
@Api("查询设备实时数据相关接口")
public class QueryDataController {

    @Autowired
    IQueryData queryData;

    @GetMapping(value = "/getData")
    @ApiOperation(value = "查询设备实时数据")
    public Result<FactorsData> getData(@RequestParam("deviceCode") String deviceCode,
                                       @RequestParam(value="isRaw",required=false,defaultValue="false") Boolean isRaw) {
        return queryData.getData(deviceCode,isRaw);
    }
    @GetMapping(value = "/getDataBatch")
    @ApiOperation(value = "批量查询设备实时数据")
    public Result<List<FactorsData>> getDataBatch(@RequestParam("deviceCodes") String[] deviceCodes,
                                       @RequestParam(value="isRaw",required=false,defaultValue="false") Boolean isRaw) {
        return queryData.getDataBatch(deviceCodes,isRaw);
    }
}
