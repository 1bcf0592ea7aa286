/*
 * Declares the operations on device types, devices, device areas and factor types. Every method
 * takes a token first, and all but excelImport return their value inside a Result. excelImport
 * instead returns an UploadResult of ExcelDeviceDto rows and declares throws Exception, so callers
 * must handle it apart from the rest.
 */
package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.dto.ExcelDeviceDto;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.tool.excel.upload.UploadResult;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 设备信息相关API
 */
public interface IDeviceService {
    /**
     * 获取设备类型分页
     * @param token
     * @param name
     * @param code
     * @param pageNum
     * @param pageSize
     * @return
     */
    Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(String token, String name, String code, Integer pageNum, Integer pageSize);

    /**
     * Unpaged form of findDeviceTypePage: it keeps the name and code filters and drops the page
     * arguments.
     */
    Result<List<DeviceTypeDto>> findDeviceTypeList(String token, String name, String code);

    Result<DeviceTypeDto> findDeviceTypeById(String token, final Long ID);
    /**
     * Save returns a Long while update and delete return a Boolean; the device and factor type
     * groups below have the same shape.
     */
    Result<Long> saveDeviceType(String token, DeviceTypeDto deviceTypeDto);
    Result<Boolean> updateDeviceType(String token, DeviceTypeDto deviceTypeDto);
    /**
     * Takes an array of ids, so one call can remove several device types.
     */
    Result<Boolean> deleteDeviceTypes(String token, final Long[] ids);
    /**
     * Reads the upload from a Spring MultipartFile; unlike its neighbours, it returns an
     * UploadResult rather than a Result.
     */
    UploadResult<ExcelDeviceDto> excelImport(String token, MultipartFile multipartFile) throws Exception;

    /**
     * Adds deviceTypeId and areaId filters to name and code. findDeviceList below keeps
     * deviceTypeId but drops areaId and paging.
     */
    Result<BasePageResultDto<DeviceDto>> findDevicePage(String token, String name, String code, Long deviceTypeId, Long areaId, Integer pageNum, Integer pageSize);
    Result<List<DeviceDto>> findDeviceList(String token, String name, String code, Long deviceTypeId);
    Result<DeviceDto> findDeviceById(String token, final Long ID);
    /**
     * Takes pageNum and pageSize yet returns a plain List rather than a BasePageResultDto, so no
     * page wrapper comes back with the rows.
     */
    Result<List<DeviceSummaryDto>> findSummaryPage(String token, String deviceArea, Integer pageNum, Integer pageSize);
    
    /**
     * 获取设备地址树
     *
     * @param token
     * @param areaId
     * @return
     */
    Result<List<IdNameDto>> findChildren(String token, Long areaId);

    /**
     * 根据设备code获取设备拓展信息
     *
     * @param token
     * @param deviceCode
     * @return
     */
    Result<DeviceDssDto> getFactorsByDeviceCode(String token, String deviceCode);

    /**
     * saveDevice, updateDevice and deleteDevices follow the device type pattern, with DeviceDto in
     * place of DeviceTypeDto.
     */
    Result<Long> saveDevice(String token, DeviceDto deviceDto);
    Result<Boolean> updateDevice(String token, DeviceDto deviceDto);
    Result<Boolean> deleteDevices(String token, final Long[] ids);
    /**
     * 根据设备code获取设备拓展信息
     * @param token
     * @param id
     * @return
     */
    Result<String> getDeviceTagFactor(String token, String id);

    /**
     * deviceTypeId is a String here, while findDevicePage takes it as a Long, so callers pass it
     * in text form for factor types.
     */
    Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(String token, String code, String name, String deviceTypeId, String unitCode, String remark, Integer pageNum, Integer pageSize);
    /**
     * Takes the same filters as findFactorTypePage but returns the full List without page
     * arguments.
     */
    Result<List<FactorTypeDto>> findFactorTypeList(String token, String code, String name, String deviceTypeId, String unitCode, String remark);
    Result<FactorTypeDto> findFactorTypeById(String token, final Long ID);
    Result<Long> saveFactorType(String token, FactorTypeDto factorTypeDto);
    Result<Boolean> updateFactorType(String token, FactorTypeDto factorTypeDto);
    Result<Boolean> deleteFactorTypes(String token, final Long[] ids);
    
}
