/*
 * Exposes real-time and historical device data under /device/cloud/dss. Each request is forwarded
 * with its tenantId to the injected IDeviceDataService, and that service's Result is returned
 * unchanged. Reads take device codes and time bounds as query parameters. Writes take
 * FactorsRawData in the JSON body, as one object or, for the batch variants, an array. There are
 * two kinds of write, real-time values and fill-in values, and each has a single and a batch
 * endpoint that mirror each other.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceDataService;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * DSS相关接口
 */
@RestController
@RequestMapping("/device/cloud/dss")
@Api(tags = "实时数据、历史数据相关接口")
public class DeviceDataController {
    /**
     * Sole collaborator; the controller keeps no state of its own.
     */
    @Autowired
    private IDeviceDataService deviceDataService;

    @GetMapping("/getData")
    @ApiOperation("获取因子实时数据")
    public Result<FactorsData> getData(@RequestParam("tenantId") String tenantId,
                                       @RequestParam("deviceCode") String deviceCode) {
        return deviceDataService.getData(tenantId,deviceCode);
    }

    @GetMapping("/getDataBatch")
    @ApiOperation("批量获取因子实时数据")
    public Result<List<FactorsData>> getDataBatch(@RequestParam("tenantId") String tenantId,
                                                  @RequestParam("deviceCodes") String[] deviceCodes) {
        // deviceCodes binds from repeated or comma-separated parameters, e.g. deviceCodes=d1,d2
        // gives {"d1", "d2"}. No limit on the number of codes is applied before they reach the
        // service.
        return deviceDataService.getDataBatch(tenantId,deviceCodes);
    }

    @GetMapping("/getHistoryData")
    @ApiOperation("查询历史数据")
    public Result<DeviceHistoryData> getHistoryData(@RequestParam("tenantId") String tenantId,
                                                    @RequestParam("deviceCode") String deviceCode,
                                                    @RequestParam("startTime") Long startTime,
                                                    @RequestParam("endTime") Long endTime,
                                                    @RequestParam(value = "marker", required = false) String marker,
                                                    @RequestParam("pageSize") Integer pageSize,
                                                    @RequestParam(value = "order", required = false) String order,
                                                    @RequestParam(value = "needCount", required = false) Boolean needCount,
                                                    @RequestParam("factorCodes") List<String> factorCodes){
        // This history query pages by an optional marker string with pageSize instead of a page
        // number. The optional marker, order and needCount arrive as null when absent. factorCodes
        // is required and binds like an array, e.g. factorCodes=f1,f2 gives [f1, f2]. The argument
        // order differs from getHistoryDataPage, where factorCodes comes third.
        return deviceDataService.getHistoryData(tenantId,deviceCode,startTime,endTime,marker,pageSize,order,needCount,factorCodes);
    }

    @GetMapping("/getHistoryDataPage")
    @ApiOperation("查询历史数据（分页）")
    public Result<DeviceHistoryPageData> getHistoryDataPage(@RequestParam("tenantId") String tenantId,
                                                            @RequestParam("deviceCode") String deviceCode,
                                                            @RequestParam("factorCodes") List<String> factorCodes,
                                                            @RequestParam("startTime") Long startTime,
                                                            @RequestParam("endTime") Long endTime,
                                                            @RequestParam("pageNum") Integer pageNum,
                                                            @RequestParam("pageSize") Integer pageSize,
                                                            @RequestParam(value = "order", required = false) String order,
                                                            @RequestParam(value = "factorTagsJsonStr", required = false) String factorTagsJsonStr){
        // Numbered-page variant in which pageNum and pageSize are both required. factorTagsJsonStr
        // is passed on as a raw string, with no JSON parsing or checking in this controller.
        return deviceDataService.getHistoryDataPage(tenantId,deviceCode,factorCodes,startTime,endTime,pageNum,pageSize,order,factorTagsJsonStr);
    }

    @PostMapping("/saveRealTimeData")
    @ApiOperation("存储实时值的数据")
    public Result saveRealTimeData(@RequestParam("tenantId") String tenantId,
                                   @RequestBody FactorsRawData factorsRawData){
        // Declared with the raw Result type, so the response payload type is set entirely by the
        // service.
        return deviceDataService.saveRealTimeData(tenantId,factorsRawData);
    }

    @PostMapping("/saveRealTimeDataBatch")
    @ApiOperation("批量存储实时值的数据")
    public Result saveRealTimeDataBatch(@RequestParam("tenantId") String tenantId,
                                        @RequestBody FactorsRawData[] data){
        // Takes the body as a JSON array of FactorsRawData, one element per device record, and
        // passes it to the batch service method in one call.
        return deviceDataService.saveRealTimeDataBatch(tenantId,data);
    }

    @PostMapping("/saveFillInData")
    @ApiOperation("存储填报值的数据")
    public Result saveFillInData(@RequestParam("tenantId") String tenantId,
                                   @RequestBody FactorsRawData factorsRawData){
        // Takes the same FactorsRawData shape as saveRealTimeData; the two endpoints differ only
        // in which service method receives the data.
        return deviceDataService.saveFillInData(tenantId,factorsRawData);
    }

    @PostMapping("/saveFillInDataBatch")
    @ApiOperation("批量存储填报值的数据")
    public Result saveFillInDataBatch(@RequestParam("tenantId") String tenantId,
                                        @RequestBody FactorsRawData[] data){
        // Batch form of saveFillInData, mirroring saveRealTimeDataBatch.
        return deviceDataService.saveFillInDataBatch(tenantId,data);
    }

}
