/*
 * Reads summary data of one device from DSMS, after checkDevice has compared the device's owning
 * tenant with the caller's. Each public method runs that check first and only then calls the Feign
 * client. The multi-factor reads turn their factor-code lists into arrays for the client. Every
 * call passes false as the client's last argument.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDataSummaryService;
import com.valdanix.platform.device.cloud.service.DeviceService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.platform.dsms.ui.IDsmsFeignClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Summaries of a tenant's device data, read from DSMS once the device is found to be the tenant's.
 * The interface's summaryType is the controller's timeInterval; in the single- and multi-factor
 * history queries its groupUnit and groupSize slots carry the marker and pageSize.
 */
@Service
public class DataSummaryServiceImp implements IDataSummaryService {

    @Autowired
    private IDsmsFeignClient dsmsFeignClient;

    @Autowired
    private DeviceService deviceService;

    @Override
    public Result<SummaryTimeValue> getLatestData(String tenantId, String deviceCode, String factorCode, Integer timeInterval) {
        checkDevice(tenantId, deviceCode);
        return dsmsFeignClient.getLatestData(deviceCode, factorCode, timeInterval, false);
    }

    @Override
    public Result<SummaryTimeValue> getFirstData(String tenantId, String deviceCode, String factorCode, Integer timeInterval) {
        checkDevice(tenantId, deviceCode);
        return dsmsFeignClient.getFirstData(deviceCode, factorCode, timeInterval, false);
    }

    @Override
    public Result<List<SummaryTimeValue>> getHistoryData(String tenantId, String deviceCode, String factorCode, Integer timeInterval,
                                                         Long startTime, Long endTime) {
        checkDevice(tenantId, deviceCode);
        return dsmsFeignClient.getHistoryData(deviceCode, factorCode, timeInterval, startTime, endTime, false);
    }

    @Override
    public Result<SummaryHistoryData> getSingleFactorHistoryData(String tenantId, String deviceCode, String factorCode, Integer timeInterval,
                                                                 Long startTime, Long endTime, String marker, Integer pageSize) {
        checkDevice(tenantId, deviceCode);
        return dsmsFeignClient.getSingleFactorHistoryData(deviceCode, factorCode, timeInterval, startTime, endTime, marker, pageSize, false);
    }

    @Override
    public Result<SummaryGroupData> getMultiFactorHistoryData(String tenantId, String deviceCode, List<String> factorCodes, Integer timeInterval,
                                                              Long startTime, Long endTime, String marker, Integer pageSize) {
        checkDevice(tenantId, deviceCode);
        // The list is converted because the client takes an array; a null list stays null.
        return dsmsFeignClient.getMultiFactorHistoryData(deviceCode, toArray(factorCodes), timeInterval, startTime, endTime, marker, pageSize, false);
    }

    @Override
    public Result<SummaryGroupPageData> getMultiFactorHistoryDataPage(String tenantId, String deviceCode, List<String> factorCodes,
                                                                      Integer timeInterval, Long startTime, Long endTime, Integer pageNum,
                                                                      Integer pageSize) {
        checkDevice(tenantId, deviceCode);
        // Paged by page number instead of a marker, unlike getMultiFactorHistoryData.
        return dsmsFeignClient.getMultiFactorHistoryPageData(deviceCode, toArray(factorCodes), timeInterval, startTime, endTime, pageNum, pageSize, false);
    }

    private void checkDevice(String tenantId, String deviceCode) {
        // The tenant id is validated before deviceService is asked for the device's owner.
        CheckUtil.checkTenantId(tenantId);
        // The owning tenant is looked up by device code and compared with the caller's, with the
        // code passed for the check's message.
        CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);
    }

    private String[] toArray(List<String> factorCodes) {
        // An empty list becomes an empty array, so [] gives new String[0], while null is passed on
        // as null.
        return factorCodes == null ? null : factorCodes.toArray(new String[0]);
    }
}
