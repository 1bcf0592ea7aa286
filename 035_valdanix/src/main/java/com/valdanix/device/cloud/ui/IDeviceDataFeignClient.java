package com.valdanix.device.cloud.ui;

import com.valdanix.device.cloud.IDeviceDataService;
import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 设备数据 feign client
 *
 */
@FeignClient(name = "device-cloud", fallback = DeviceDataFallCallback.class)
public interface IDeviceDataFeignClient extends IDeviceDataService {

    /**
     * 获取数据
     * @param tenantId
     * @param deviceCode
     * @return
     */
    @GetMapping(value = "/device/cloud/dss/getData")
    Result<FactorsData> getData(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode);

    /**
     * 批量获取数据
     * @param tenantId
     * @param deviceCodes
     * @return
     */
    @GetMapping(value = "/device/cloud/dss/getDataBatch")
    Result<List<FactorsData>> getDataBatch(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCodes") String[] deviceCodes);

    /**
     * 获取历史数据
     *
     * @param tenantId
     * @param deviceCode
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @param order
     * @param needCount
     * @param factorCodes
     * @return
     */
    @GetMapping(value = "/device/cloud/dss/getHistoryData")
    Result<DeviceHistoryData> getHistoryData(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode,
                                             @RequestParam("startTime") Long startTime, @RequestParam("endTime") Long endTime,
                                             @RequestParam(value = "marker", required = false) String marker, @RequestParam(value = "pageSize", required = false) Integer pageSize,
                                             @RequestParam(value = "order", required = false) String order, @RequestParam(value = "needCount", required = false) Boolean needCount ,@RequestParam("factorCodes") List<String> factorCodes);

    /**
     * 保存实时数据
     *
     * @param tenantId
     * @param factorsRawData
     * @return
     */
    @PostMapping(value = "/device/cloud/dss/saveRealTimeData")
    Result saveRealTimeData(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData factorsRawData);

    /**
     * 批量保存实时数据
     *
     * @param tenantId
     * @param data
     * @return
     */
    @PostMapping(value = "/device/cloud/dss/saveRealTimeDataBatch")
    Result saveRealTimeDataBatch(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData[] data);

    /**
     * 保存补录数据
     *
     * @param tenantId
     * @param factorsRawData
     * @return
     */
    @PostMapping(value = "/device/cloud/dss/saveFillInData")
    Result saveFillInData(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData factorsRawData);

    /**
     * 批量保存补录数据
     *
     * @param tenantId
     * @param data
     * @return
     */
    @PostMapping(value = "/device/cloud/dss/saveFillInDataBatch")
    Result saveFillInDataBatch(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData[] data);
}
