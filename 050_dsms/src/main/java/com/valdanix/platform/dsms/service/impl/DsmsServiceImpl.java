/*
 * Read side of the summaries. Each query resolves the device to get its type code, checks that
 * code with CheckUtil.checkDeviceType, and then hands the device code, type and filters to
 * SummaryRepository. The type code is needed because every repository call takes it alongside the
 * device code. Nothing here keeps the device between calls, so each query makes its own
 * deviceService lookup.
 */
package com.valdanix.platform.dsms.service.impl;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.service.IDsmsService;
import com.valdanix.platform.dsms.util.CheckUtil;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DsmsServiceImpl implements IDsmsService {

    @Autowired
    private SummaryRepository summaryRepository;

    @Autowired
    private DeviceService deviceService;

    @Override
    public SummaryTimeValue getLatestData(String deviceCode, String factorCode, Integer timeInterval) throws ParamErrorException {
        // Resolution and check come before the repository read, so if the check throws, no query
        // is made.
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        return summaryRepository.findLatestData(deviceCode,deviceType,factorCode,timeInterval);
    }

    @Override
    public SummaryTimeValue getFirstData(String deviceCode, String factorCode, Integer timeInterval) throws ParamErrorException {
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        return summaryRepository.findFirstData(deviceCode, deviceType, factorCode, timeInterval);
    }

    @Override
    public List<SummaryTimeValue> getHistoryData(String deviceCode, String factorCode, Integer timeInterval, Long startTime, Long endTime) throws ParamErrorException {
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        return summaryRepository.findHistoryData(deviceCode, deviceType, factorCode, timeInterval, startTime, endTime);

    }

    @Override
    public SummaryHistoryData getSingleFactorHistoryData(String deviceCode, String factorCode, Integer timeInterval, Long startTime, Long endTime, String marker, Integer limit) throws ParamErrorException {
        // An empty marker is turned into null, so a caller that sends an empty marker gets the
        // same result as one that sends no marker.
        if("".equals(marker)){
            marker = null;
        }
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        return summaryRepository.findHistoryData(deviceCode,deviceType,factorCode,timeInterval,startTime,endTime,marker,limit);
    }

    @Override
    public SummaryGroupData getMultiFactorHistoryData(String deviceCode, List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, String marker, Integer limit, Boolean isRaw) throws ParamErrorException {
        // Same marker handling as the single-factor query; the factor codes are passed through
        // without a checkFactors call.
        if("".equals(marker)){
            marker = null;
        }
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        return summaryRepository.findHistoryData(deviceCode,deviceType,factorCodes,timeInterval,startTime,endTime,marker,limit,isRaw);
    }

    @Override
    public SummaryGroupPageData getMultiFactorHistoryPageData(String deviceCode, List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, Integer pageNum, Integer limit, Boolean isRaw) {
        // The paged variant takes a page number instead of a marker, so it needs no marker
        // handling.
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        return summaryRepository.findHistoryPageData(deviceCode, deviceType, factorCodes, timeInterval, startTime, endTime, pageNum, limit, isRaw);
    }

    @Override
    public List<FactorSummaryData> getSummaryData(String deviceCode, String factorCode, Integer timeInterval, Long startTime, Long endTime) {
        DeviceDssDto device = deviceService.getDevice(deviceCode);
        String deviceType = device.getDeviceTypeCode();
        CheckUtil.checkDeviceType(deviceType,deviceCode);
        // Only this query also checks that the requested factor belongs to the device's factor
        // list, wrapping the single code in a list for checkFactors.
        CheckUtil.checkFactors(device.getFactorList(), Arrays.asList(factorCode), deviceCode);
        return summaryRepository.findSummaryData(deviceCode,deviceType,factorCode,timeInterval,startTime,endTime);
    }
}
