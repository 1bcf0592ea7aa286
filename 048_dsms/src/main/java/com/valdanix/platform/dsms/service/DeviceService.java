package com.valdanix.platform.dsms.service;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

/**
 * 设备接口
 */
public interface DeviceService {
    /**
     * 获取设备详情
     *
     * @param deviceCode    设备编码
     * @return              设备信息
     */
    DeviceDssDto getDevice(String deviceCode);
    
    /**
     * 根据关键字查询设备 
     * @param tenantId 租户别名
     * @param keyword 关键字
     * @param pageNo 页码
     * @param pageSize 页面的数据条数
     * @return 设备信息列表
     */
    List<DeviceSummaryDto> getDevice(String tenantId, String keyword, Integer pageNo, Integer pageSize);
    
    /**
     * 获取设备列表
     * @param pageNo
     * @param pageSize
     * @return
     */
    List<String> listDeviceCodes(int pageNo, int pageSize);
    
    /**
     * 根据设备编码获取租户别名
     * @param deviceCode
     * @return
     */
    String getTenantId(String deviceCode);
}
