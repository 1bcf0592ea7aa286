/*
 * Forwards reads and raw-data saves to three DSS Feign clients: one for current data, one for
 * history and one for saving. Before any call, one of two checkDevices overloads validates the
 * request. The FactorsRawData form pulls each record's device code and hands it to the String
 * form. That form rejects missing codes and compares each device's owning tenant with the
 * caller's. All codes of a batch are checked before DSS is called, and reads pass false as the
 * client's last argument.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceDataService;
import com.valdanix.platform.device.cloud.service.DeviceService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.ui.IQueryDataFeignClient;
import com.valdanix.platform.dss.ui.IQueryHistoryDataFeignClient;
import com.valdanix.platform.dss.ui.ISaveDataFeignClient;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Real-time and history data of a tenant's devices, read from and saved to DSS. Every device named
 * must belong to the tenant. The interface's parameter names are not the callers': the controller
 * passes marker, pageSize, order and needCount in the getHistoryData slots named groupBy, func,
 * sort and asc, and order and factorTagsJsonStr in the getHistoryDataPage slots named sort and
 * sortOrder.
 */
@Service
public class DeviceDataServiceImp implements IDeviceDataService {

    @Autowired
    private IQueryDataFeignClient queryDataFeignClient;

    @Autowired
    private IQueryHistoryDataFeignClient queryHistoryDataFeignClient;

    @Autowired
    private ISaveDataFeignClient saveDataFeignClient;

    @Autowired
    private DeviceService deviceService;

    @Override
    public Result<FactorsData> getData(String tenantId, String deviceCode) {
        // A single String resolves to the String varargs overload, so a null deviceCode arrives as
        // a one-element array holding null and is rejected as empty.
        checkDevices(tenantId, deviceCode);
        return queryDataFeignClient.getData(deviceCode, false);
    }

    @Override
    public Result<List<FactorsData>> getDataBatch(String tenantId, String[] deviceCodes) {
        checkDevices(tenantId, deviceCodes);
        // A null or empty array is rejected. Otherwise every code must pass before the batch read.
        return queryDataFeignClient.getDataBatch(deviceCodes, false);
    }

    @Override
    public Result<DeviceHistoryData> getHistoryData(String tenantId, String deviceCode, Long startTime, Long endTime, String marker,
                                                    Integer pageSize, String order, Boolean needCount, List<String> factorCodes) {
        checkDevices(tenantId, deviceCode);
        // Only the device is checked; the time range, paging and factor codes go to DSS as given.
        return queryHistoryDataFeignClient.getHistoryData(deviceCode, startTime, endTime, marker, pageSize, order, needCount, factorCodes, false);
    }

    @Override
    public Result<DeviceHistoryPageData> getHistoryDataPage(String tenantId, String deviceCode, List<String> factorCodes, Long startTime,
                                                            Long endTime, Integer pageNum, Integer pageSize, String order, String factorTagsJsonStr) {
        checkDevices(tenantId, deviceCode);
        // The page method takes pageNum and pageSize after the time range, and factorCodes after
        // the order.
        return queryHistoryDataFeignClient.getHistoryPageData(deviceCode, startTime, endTime, pageNum, pageSize, order, factorCodes, false, factorTagsJsonStr);
    }

    @Override
    public Result saveRealTimeData(String tenantId, FactorsRawData factorsRawData) {
        // A single record resolves to the FactorsRawData varargs overload.
        checkDevices(tenantId, factorsRawData);
        return saveDataFeignClient.saveRealTimeData(factorsRawData);
    }

    @Override
    public Result saveRealTimeDataBatch(String tenantId, FactorsRawData[] factorsRawData) {
        checkDevices(tenantId, factorsRawData);
        return saveDataFeignClient.saveRealTimeDataBatch(factorsRawData);
    }

    @Override
    public Result saveFillInData(String tenantId, FactorsRawData factorsRawData) {
        checkDevices(tenantId, factorsRawData);
        return saveDataFeignClient.saveFillInData(factorsRawData);
    }

    @Override
    public Result saveFillInDataBatch(String tenantId, FactorsRawData[] factorsRawData) {
        checkDevices(tenantId, factorsRawData);
        return saveDataFeignClient.saveFillInDataBatch(factorsRawData);
    }

    /**
     * Rejects a null or empty batch, then checks each record's device. A null record is treated as
     * a missing device code.
     */
    private void checkDevices(String tenantId, FactorsRawData... data) {
        CheckUtil.checkTenantId(tenantId);
        if (data == null || data.length == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"数据"});
        }
        for (FactorsRawData one : data) {
            // The conditional expression has type String, so the String overload is chosen even
            // when its value is null. For a batch of a record with code d1 followed by null, d1 is
            // checked first and the null entry then fails as an empty code.
            checkDevices(tenantId, one == null ? null : one.getDeviceCode());
        }
    }

    private void checkDevices(String tenantId, String... deviceCodes) {
        // When called from the FactorsRawData form, this runs once per record, validating the
        // tenant id each time.
        CheckUtil.checkTenantId(tenantId);
        if (deviceCodes == null || deviceCodes.length == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"设备编码"});
        }
        for (String deviceCode : deviceCodes) {
            // Empty strings are rejected along with nulls, before any owner lookup.
            if (deviceCode == null || deviceCode.isEmpty()) {
                throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"设备编码"});
            }
            // Each code's owner comes from deviceService. Codes are checked in array order.
            CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);
        }
    }
}
