/*
 * Read-only query contract that returns DTOs, not entities, for device summaries, factors, tags,
 * units and child devices. A DeviceFilterDto drives the filtered and paged queries, while the
 * other lookups are keyed by a device id, a device code or a factor type id.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.FactorUnitsDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceFilterDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.dto.summary.FactorDto;
import com.valdanix.platform.dis.dto.summary.TagTypeDto;
import com.valdanix.platform.dis.dto.summary.TagValueDto;

import java.util.List;

/**
 * Callers choose between methods that return the same filter's results in three shapes: full
 * summaries, bare codes, or DSS DTOs. listByFilter takes three loose criteria instead of a filter
 * object, and pageByFilter takes the filter object for paged DeviceDto results.
 */
public interface IDeviceSummaryDao {
    /**
     * 根据条件查询设备汇总信息列表（带分页）
     */
    List<DeviceSummaryDto> findSummaryPage(DeviceFilterDto filter);

    /**
     * 根据设备ID查询监测参数
     */
    List<FactorDto> listFactorByDeviceId(Long deviceId);

    /**
     * 根据设备Id查询标签类别
     */
    List<TagTypeDto> listTagTypeByDeviceId(Long deviceId);

    /**
     * 根据设备Id查询标签值
     */
    List<TagValueDto> listTagValueByDeviceId(Long deviceId);

    /**
     * 查询设备下的子设备
     */
    List<IdNameDto> findChildren(String name, Long deviceId);

    /**
     * 根据设备编码查询监测参数
     */
    List<FactorDssDto> getFactorsByDeviceCode(String deviceCode);

    /**
     * 根据监测参数类别ID查询单位列表
     */
    List<FactorUnitsDto> getUnitsListByFactorTypeId(Long factorTypeId);

    /**
     * 查询满足条件的设备编码列表（分页）
     */
    List<String> findCodePage(DeviceFilterDto filter);

    /**
     * 根据条件查询页DeviceDssDto列表
     */
    List<DeviceDssDto> findPageByFilter(DeviceFilterDto filter);

    /**
     * 根据条件查询设备列表
     */
    List<DeviceDto> listByFilter(String keyword, String deviceTypeCode, Long warnState);

    /**
     * 根据条件分页查询设备
     */
    List<DeviceDto> pageByFilter(DeviceFilterDto filterDto);
}
