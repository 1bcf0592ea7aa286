/*
 * Reads and stores device factor data by implementing IDeviceDataService through an OpenFeign
 * client for device-cloud. The GET methods read the current factor data of one or several devices
 * and their history. The POST methods store real-time data or fill-in data, either one record or
 * an array at a time. Reads pass everything in the query string, and writes send FactorsRawData as
 * a JSON body with tenantId in the query. The four save methods return the raw Result type, so
 * callers get no typed payload.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceDataService;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "device-cloud", contextId = "IDeviceDataFeignClient", fallback = DeviceDataFallCallback.class)
public interface IDeviceDataFeignClient extends IDeviceDataService {

    @Override
    @GetMapping("/device/cloud/dss/getData")
    Result<FactorsData> getData(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode);

    /**
     * The deviceCodes array is expanded into repeated deviceCodes query entries, so a long list
     * lengthens the URL of this GET.
     */
    @Override
    @GetMapping("/device/cloud/dss/getDataBatch")
    Result<List<FactorsData>> getDataBatch(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCodes") String[] deviceCodes);

    /**
     * Unlike the other history queries, this one makes pageSize optional, together with marker,
     * order and needCount. Each of these is omitted when null, while factorCodes is required and
     * is sent as repeated query entries.
     */
    @Override
    @GetMapping("/device/cloud/dss/getHistoryData")
    Result<DeviceHistoryData> getHistoryData(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode,
                                             @RequestParam("startTime") Long startTime, @RequestParam("endTime") Long endTime,
                                             @RequestParam(value = "marker", required = false) String marker, @RequestParam(value = "pageSize", required = false) Integer pageSize,
                                             @RequestParam(value = "order", required = false) String order, @RequestParam(value = "needCount", required = false) Boolean needCount,
                                             @RequestParam("factorCodes") List<String> factorCodes);

    /**
     * This is the page-number variant of the history query. factorTagsJsonStr travels as a single
     * string parameter and is left out when null.
     */
    @Override
    @GetMapping("/device/cloud/dss/getHistoryDataPage")
    Result<DeviceHistoryPageData> getHistoryDataPage(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode,
                                                     @RequestParam("factorCodes") List<String> factorCodes, @RequestParam("startTime") Long startTime, @RequestParam("endTime") Long endTime,
                                                     @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize,
                                                     @RequestParam(value = "order", required = false) String order, @RequestParam(value = "factorTagsJsonStr", required = false) String factorTagsJsonStr);

    @Override
    @PostMapping("/device/cloud/dss/saveRealTimeData")
    Result saveRealTimeData(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData factorsRawData);

    /**
     * Posts the whole array as one JSON array body, and saveFillInDataBatch follows the same shape
     * on its own path.
     */
    @Override
    @PostMapping("/device/cloud/dss/saveRealTimeDataBatch")
    Result saveRealTimeDataBatch(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData[] factorsRawDataArray);

    @Override
    @PostMapping("/device/cloud/dss/saveFillInData")
    Result saveFillInData(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData factorsRawData);

    @Override
    @PostMapping("/device/cloud/dss/saveFillInDataBatch")
    Result saveFillInDataBatch(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData[] factorsRawDataArray);
}
