package com.valdanix.platform.dsms.service;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

/**
 * The getDevice overloads differ by argument count: one code gives full detail, four arguments
 * give paged summaries. Only listDeviceCodes takes primitive paging values.
 */
public interface DeviceService {
    /**
     * 获取设备的详细信息
     *
     * @param deviceCode 设备编码
     * @return 设备的详细信息
     */
    DeviceDssDto getDevice(String deviceCode);

    /**
     * 分页获取设备列表
     *
     * @param deviceCode 设备编码
     * @param type 设备类型
     * @param pageNo  页码
     * @param pageSize 页面大小
     * @return 设备摘要列表
     */
    List<DeviceSummaryDto> getDevice(String deviceCode, String type, Integer pageNo, Integer pageSize);

    /**
     * 获取设备编码列表
     *
     * @param pageNo 页码
     * @param pageSize 页面大小
     * @return 设备编码列表
     */
    List<String> listDeviceCodes(int pageNo, int pageSize);
}
