/*
 * Serves tenant-scoped HTTP endpoints under /backend/device/cloud/dss that read device realtime
 * and history data, export it to Excel, and save realtime or filled-in readings. Every handler
 * first takes the tenant id from UserUtil.currentTenantId() and passes it, with the request
 * parameters, to the device data service. Most handlers return that service's Result unchanged.
 * The realtime page joins three services: a page of devices from the device service, their latest
 * factor values from getDataBatch, then one connection-status lookup per returned entry. The two
 * export handlers flatten data into one DssDataDto row per value, fill the Model and return the
 * shared Excel view, or null when a step fails or finds nothing.
 */
package com.valdanix.platform.device.cloud.web.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceDataService;
import com.valdanix.platform.device.cloud.IDeviceService;
import com.valdanix.platform.device.cloud.service.imp.DeviceStatusService;
import com.valdanix.platform.device.cloud.web.dto.DssDataDto;
import com.valdanix.platform.device.cloud.web.dto.RealtimeDataDto;
import com.valdanix.platform.device.cloud.web.util.UserUtil;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dss.dto.CodeValue;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.dto.GroupData;
import com.valdanix.tool.excel.export.ListObjectExcelView;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.View;

import springfox.documentation.annotations.ApiIgnore;

/**
 * Holds no per-request state of its own: the tenant comes from UserUtil on each call, and export
 * data travels in the request Model.
 */
@RestController
@RequestMapping("/backend/device/cloud/dss")
@Api(tags = "数据管理页面（实时数据页面、历史数据页面）相关接口")
public class DeviceDataWebController {

    private Logger logger = LoggerFactory.getLogger(DeviceDataWebController.class);

    @Autowired
    private IDeviceDataService deviceDataService;
    @Autowired
    private IDeviceService deviceService;
    @Autowired
    private DeviceStatusService deviceStatusService;
    /**
     * One injected view instance is returned by both export handlers. The rows and file settings
     * it renders are supplied per request through Model attributes, not stored in the view.
     */
    @Autowired
    private ListObjectExcelView listObjectExcelView;

    /**
     * pageNum is taken as one-based from the caller and pageSize defaults to 10. The row count
     * reported is the device page total, so paging follows the number of devices even when
     * getDataBatch returns fewer entries than devices.
     */
    @GetMapping("/getRealtime")
    @ApiOperation(value = "获取设备的实时数据")
    public Result<QueryResult<RealtimeDataDto>> getRealtime(@RequestParam(value = "deviceCode", required = false) String deviceCode,
                                                            @RequestParam(value = "pageNum", required = false, defaultValue = "1") Integer pageNum,
                                                            @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize) {

        logger.info("come in dss getRealtime method");
        String tenantId = UserUtil.currentTenantId();
        logger.info("execute deviceService findDevicePage method");
        // The page number is shifted down by one before it reaches findDevicePage, so the default
        // pageNum of 1 is sent as 0.
        Result<BasePageResultDto<DeviceDto>> devicesResult = deviceService.findDevicePage(tenantId, deviceCode, null, null, null, pageNum - 1, pageSize);
        // Any non-success rc from the device lookup ends the request and forwards that rc and
        // error to the caller.
        if (devicesResult.getRc() != Result.RC_SUCCESS) {
            logger.info("rc: {}, err: {}", devicesResult.getRc(), devicesResult.getErr());
            return Result.newFaild(devicesResult.getRc(), devicesResult.getErr());
        }
        List<DeviceDto> deviceDtos = devicesResult.getRet().getRows();
        // An empty or null device page returns success with an empty list and a count of 0, and
        // skips the data and status calls entirely.
        if (deviceDtos == null || deviceDtos.size() == 0) {
            return Result.newSuccess(new QueryResult<RealtimeDataDto>(new ArrayList<>(), (long) 0));
        } else {
            // Device codes are gathered in page order into the array form that getDataBatch takes.
            String[] deviceCodes = new String[deviceDtos.size()];
            for (int i = 0; i < deviceDtos.size(); i++) {
                deviceCodes[i] = deviceDtos.get(i).getCode();
            }
            logger.info("execute deviceDataService getDataBatch method");
            Result<List<FactorsData>> factorsDataResult = deviceDataService.getDataBatch(tenantId, deviceCodes);
            if (factorsDataResult.getRc() != Result.RC_SUCCESS) {
                logger.info("rc: {}, err: {}", factorsDataResult.getRc(), factorsDataResult.getErr());
                return Result.newFaild(factorsDataResult.getRc(), factorsDataResult.getErr());
            }
            List<FactorsData> factorsDatas = factorsDataResult.getRet();
            List<RealtimeDataDto> realtimeDataDtos = new ArrayList<>();
            // Rows are built from the returned data entries, not from the device list, so a device
            // with no entry in the batch result gets no row.
            for (FactorsData factorsData : factorsDatas) {
                RealtimeDataDto realtimeDataDto = new RealtimeDataDto();
                realtimeDataDto.setFactorsData(factorsData);
                logger.info("execute deviceStatusService getDeviceStatus method");
                // Status is fetched once per entry, so N entries cost N calls. A failure on any
                // one discards the rows built so far and returns that error.
                Result<DeviceStatusDto> deviceStatuResult = deviceStatusService.getDeviceStatus(tenantId, factorsData.getDeviceCode());
                if (deviceStatuResult.getRc() != Result.RC_SUCCESS) {
                    logger.info("rc: {}, err: {}", deviceStatuResult.getRc(), deviceStatuResult.getErr());
                    return Result.newFaild(deviceStatuResult.getRc(), deviceStatuResult.getErr());
                }
                // A successful status call with a null body is reported as not connected.
                Boolean connected = deviceStatuResult.getRet() == null ? false : deviceStatuResult.getRet().isConnected();
                realtimeDataDto.setConnected(connected);
                realtimeDataDtos.add(realtimeDataDto);
            }

            QueryResult<RealtimeDataDto> dataReuslt = new QueryResult<>();
            // The total comes from the device page, not from realtimeDataDtos.size(). For example,
            // 25 matching devices with pageSize 10 report 25 while at most 10 rows are returned.
            dataReuslt.setRowCount(devicesResult.getRet().getTotal());
            dataReuslt.setItems(realtimeDataDtos);
            logger.info("come out dss getRealtime method");
            return Result.newSuccess(dataReuslt);
        }
    }


    @RequestMapping(value = "/realtimeData/excelExport", method = RequestMethod.GET)
    @ApiIgnore("不暴露到接口文档中测试，直接放在页面上测试")
    public View excelExport(Model reqModel, Boolean exportAll,
                               @RequestParam(value = "deviceCode", required = false) String deviceCode,
                               @RequestParam(value = "pageNum", required = false, defaultValue = "1") Integer pageNum,
                               @RequestParam(value = "pageSize", required = false, defaultValue = "10") Integer pageSize) {

        String tenantId = UserUtil.currentTenantId();

        List<DeviceDto> deviceDtos;
        // Both null and false take the paged branch.
        if (exportAll != null && exportAll == true) {
            // 根据设备编号搜索设备
            Result<List<DeviceDto>> devicesResult = deviceService.findDeviceList(tenantId, deviceCode, null, null);
            if (devicesResult.getRc() != Result.RC_SUCCESS) {
                logger.info("导出实时数据失败：{}", devicesResult.getErr());
                // Every failure path logs the error and returns null before any Model attribute is
                // set, so no workbook data is handed to the view.
                return null;
            }
            deviceDtos = devicesResult.getRet();
        } else {
            Result<BasePageResultDto<DeviceDto>> devicesResult = deviceService.findDevicePage(tenantId, deviceCode, null, null, null, pageNum - 1, pageSize);
            if (devicesResult.getRc() != Result.RC_SUCCESS) {
                logger.info("导出实时数据失败：{}", devicesResult.getErr());
                return null;
            }
            deviceDtos = devicesResult.getRet().getRows();
        }
        // An empty device list also stops the export, unlike getRealtime, which answers an empty
        // page with a successful empty result.
        if (deviceDtos == null || deviceDtos.size() == 0) {
            logger.info("导出实时数据失败，该租户下没有设备");
            return null;
        }

        String[] deviceCodes = new String[deviceDtos.size()];
        for (int i = 0; i < deviceDtos.size(); i++) {
            deviceCodes[i] = deviceDtos.get(i).getCode();
        }
        // 根据设备编号List，获取设备最新实时数据
        Result<List<FactorsData>> factorsDataResult = deviceDataService.getDataBatch(tenantId, deviceCodes);
        if (factorsDataResult.getRc() != Result.RC_SUCCESS) {
            logger.info("导出实时数据失败：{}", factorsDataResult.getErr());
            return null;
        }
        List<FactorsData> factorsData = factorsDataResult.getRet();
        // The export stops when the batch returns no data even though devices exist.
        if (factorsData == null || factorsData.size() == 0) {
            logger.info("导出实时数据失败，该租户下没有设备的实时数据");
            return null;
        }

        // 拼excel需要的数据结构
        List<DssDataDto> data = new ArrayList<>();
        // Each factor value becomes its own row, repeating the device code and type. For example,
        // 2 devices with 3 factor values each yield 6 rows.
        for (FactorsData deviceObj : factorsData) {
            for (FactorValue factorObj : deviceObj.getFactorValues()) {
                data.add(new DssDataDto(deviceObj.getDeviceCode(), deviceObj.getDeviceType(),
                        factorObj.getFactorCode(), factorObj.getDatetime(), factorObj.getValue()));
            }
        }

        // These four attribute keys are what the returned view reads. The template is loaded from
        // the classpath and inheritStyle is set to false.
        reqModel.addAttribute("excelUrl", "classpath:excelTemplates/实时数据(导出).xls");
        reqModel.addAttribute("data", data);
        reqModel.addAttribute("fileName", "实时数据.xls");
        reqModel.addAttribute("inheritStyle", false);
        return listObjectExcelView;
    }


    /**
     * Exports exactly one page of history for one device. pageNum is passed to the service
     * unchanged, unlike the realtime handlers, which subtract one. Every parameter except order
     * and factorTagsJsonStr is required.
     */
    @RequestMapping(value = "/historyData/excelExport", method = RequestMethod.GET)
    @ApiIgnore("不暴露到接口文档中测试，直接放在页面上测试")
    public View excelExport(Model reqModel,
                               @RequestParam("deviceCode") String deviceCode,
                               @RequestParam("factorCodes") List<String> factorCodes,
                               @RequestParam("startTime") Long startTime,
                               @RequestParam("endTime") Long endTime,
                               @RequestParam("pageNum") Integer pageNum,
                               @RequestParam("pageSize") Integer pageSize,
                               @RequestParam(value = "order", required = false) String order,
                               @RequestParam(value = "factorTagsJsonStr", required = false) String factorTagsJsonStr) {

        String tenantId = UserUtil.currentTenantId();

        // 根据设备编号和因子编号List获取该设备该因子在指定时间内的分页历史数据
        Result<DeviceHistoryPageData> result = deviceDataService.getHistoryDataPage(tenantId, deviceCode, factorCodes, startTime, endTime, pageNum, pageSize, order, factorTagsJsonStr);
        // A non-success rc is logged and null is returned, so no export is produced.
        if (result.getRc() != Result.RC_SUCCESS) {
            logger.info("导出历史数据失败：{}", result.getErr());
            return null;
        }
        DeviceHistoryPageData historyData = result.getRet();
        // A null body stops the export, while a range without readings (empty or null data) still
        // returns the view with no rows.
        if (historyData == null) {
            logger.info("导出历史数据失败，该时间段内没有历史数据");
            return null;
        }

        String deviceType = historyData.getDeviceType();
        List<GroupData> groupDataList = historyData.getData();
        if (groupDataList == null) {
            groupDataList = new ArrayList<>();
        }

        // 拼excel需要的数据结构
        List<DssDataDto> data = new ArrayList<>();
        // Each timestamp group is expanded into one row per factor value, all sharing the group's
        // datetime. The device code comes from the request and the type from the response. For
        // example, 2 groups holding 2 values each give 4 rows.
        for (GroupData groupData : groupDataList) {
            for (CodeValue codeValue : groupData.getValues()) {
                data.add(new DssDataDto(deviceCode, deviceType, codeValue.getFactorCode(),
                        groupData.getDatetime(), codeValue.getValue()));
            }
        }

        // These attributes follow the same keys as the realtime export, but point to the history
        // template and file name.
        reqModel.addAttribute("excelUrl", "classpath:excelTemplates/历史数据(导出).xls");
        reqModel.addAttribute("data", data);
        reqModel.addAttribute("fileName", "历史数据.xls");
        reqModel.addAttribute("inheritStyle", false);
        return listObjectExcelView;
    }

    /**
     * Runs the same query as getHistoryDataPage, then reorders the returned groups oldest first
     * whatever the order parameter asked for. The rc is not checked: a failed result is returned
     * as is, and a null body or empty list is simply not sorted.
     */
    @GetMapping("/getHistoryDataChart")
    @ApiOperation(value = "查询最新的pageSize条的历史数据")
    public Result<DeviceHistoryPageData> getHistoryDataChart(@RequestParam("deviceCode") String deviceCode,
                                                             @RequestParam("factorCodes") List<String> factorCodes,
                                                             @RequestParam("startTime") Long startTime,
                                                             @RequestParam("endTime") Long endTime,
                                                             @RequestParam("pageNum") Integer pageNum,
                                                             @RequestParam("pageSize") Integer pageSize,
                                                             @RequestParam(value = "order", required = false) String order,
                                                             @RequestParam(value = "factorTagsJsonStr", required = false) String factorTagsJsonStr) {

        String tenantId = UserUtil.currentTenantId();

        // 查询最新的pageSize条的历史数据，并按时间从前往后重新排序
        Result<DeviceHistoryPageData> result = deviceDataService.getHistoryDataPage(tenantId, deviceCode, factorCodes, startTime, endTime, pageNum, pageSize, order, factorTagsJsonStr);

        DeviceHistoryPageData rawData = result.getRet();
        if(rawData != null) {
            List<GroupData> groupData = rawData.getData();
            if(groupData != null && groupData.size() != 0) {
                // The list is sorted in place inside the result object, so the returned Result
                // carries the new order. For example, datetimes 300, 100, 200 become 100, 200,
                // 300.
                groupData.sort((o1, o2) -> Long.compare(o1.getDatetime(), o2.getDatetime()));
            }
        }

        return result;
    }

    /**
     * Latest factor values for a single device, passed straight through from the service.
     */
    @GetMapping("/getData")
    @ApiOperation(value = "获取因子实时数据")
    public Result<FactorsData> getData(@RequestParam("deviceCode") String deviceCode) {

        String tenantId = UserUtil.currentTenantId();
        return deviceDataService.getData(tenantId, deviceCode);
    }

    /**
     * Spring fills deviceCodes from repeated deviceCodes parameters or from one comma-separated
     * value.
     */
    @GetMapping("/getDataBatch")
    @ApiOperation(value = "批量获取因子实时数据")
    public Result<List<FactorsData>> getDataBatch(@RequestParam("deviceCodes") String[] deviceCodes) {

        String tenantId = UserUtil.currentTenantId();
        return deviceDataService.getDataBatch(tenantId, deviceCodes);
    }

    /**
     * Paging and order values go to the service unchanged, and the result, including any error rc,
     * is returned as the service produced it.
     */
    @GetMapping("/getHistoryDataPage")
    @ApiOperation(value = "查询历史数据（分页）")
    public Result<DeviceHistoryPageData> getHistoryDataPage(@RequestParam("deviceCode") String deviceCode,
                                                            @RequestParam("factorCodes") List<String> factorCodes,
                                                            @RequestParam("startTime") Long startTime,
                                                            @RequestParam("endTime") Long endTime,
                                                            @RequestParam("pageNum") Integer pageNum,
                                                            @RequestParam("pageSize") Integer pageSize,
                                                            @RequestParam(value = "order", required = false) String order,
                                                            @RequestParam(value = "factorTagsJsonStr", required = false) String factorTagsJsonStr) {

        String tenantId = UserUtil.currentTenantId();

        return deviceDataService.getHistoryDataPage(tenantId, deviceCode, factorCodes, startTime, endTime, pageNum, pageSize, order, factorTagsJsonStr);
    }

    /**
     * The JSON body is bound to one FactorsRawData and stored as realtime data for the current
     * tenant.
     */
    @PostMapping("/saveRealTimeData")
    @ApiOperation(value = "存储实时值的数据")
    public Result saveRealTimeData(@RequestBody FactorsRawData factorsRawData) {

        String tenantId = UserUtil.currentTenantId();

        return deviceDataService.saveRealTimeData(tenantId, factorsRawData);
    }

    /**
     * Same as saveRealTimeData, but the body is a JSON array handed to the service's batch method
     * in one call.
     */
    @PostMapping("/saveRealTimeDataBatch")
    @ApiOperation(value = "批量存储实时值的数据")
    public Result saveRealTimeDataBatch(@RequestBody FactorsRawData[] data) {

        String tenantId = UserUtil.currentTenantId();

        return deviceDataService.saveRealTimeDataBatch(tenantId, data);
    }

    /**
     * Mirrors saveRealTimeData, but calls the fill-in save, so the same payload type is stored as
     * filled-in values.
     */
    @PostMapping("/saveFillInData")
    @ApiOperation(value = "存储填报值的数据")
    public Result saveFillInData(@RequestBody FactorsRawData factorsRawData) {

        String tenantId = UserUtil.currentTenantId();

        return deviceDataService.saveFillInData(tenantId, factorsRawData);
    }

    /**
     * Batch form of saveFillInData, taking a JSON array body.
     */
    @PostMapping("/saveFillInDataBatch")
    @ApiOperation(value = "批量存储填报值的数据")
    public Result saveFillInDataBatch(@RequestBody FactorsRawData[] data) {

        String tenantId = UserUtil.currentTenantId();

        return deviceDataService.saveFillInDataBatch(tenantId, data);
    }
}
