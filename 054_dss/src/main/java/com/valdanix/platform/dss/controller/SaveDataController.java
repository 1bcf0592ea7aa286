/*
 * Write endpoints under /dss that take device data as a JSON request body and hand it to
 * ISaveData. Real-time values and fill-in values have separate endpoints, each in a single-record
 * form and a batch form. Each endpoint returns the service's raw Result.
 */
package com.valdanix.platform.dss.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.service.ISaveData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/dss")
@Api("保存设备数据相关接口")
public class SaveDataController {

    @Autowired
    ISaveData saveData;

    @PostMapping(value = "/saveRealTimeData")
    @ApiOperation(value = "保存设备数据（前提：值类型是实时值）", notes = "返回成功与否")
    public Result saveRealTimeData(@RequestBody FactorsRawData data) {
        return saveData.saveRealTimeData(data);
    }

    @PostMapping(value = "/saveRealTimeDataBatch")
    @ApiOperation(value = "批量保存设备数据（前提：值类型是实时值）", notes = "返回成功与否")
    public Result saveRealTimeDataBatch(@RequestBody FactorsRawData[] data) {
        return saveData.saveRealTimeDataBatch(data);
    }

    @PostMapping(value = "/saveFillInData")
    @ApiOperation(value = "保存设备数据（前提：值类型是填报值）", notes = "返回成功与否")
    public Result saveFillInData(@RequestBody FactorsRawData data) {
        return saveData.saveFillInData(data);
    }

    @PostMapping(value = "/saveFillInDataBatch")
    @ApiOperation(value = "批量保存设备数据（前提：值类型是填报值）", notes = "返回成功与否")
    public Result saveFillInDataBatch(@RequestBody FactorsRawData[] data) {
        return saveData.saveFillInDataBatch(data);
    }

}
