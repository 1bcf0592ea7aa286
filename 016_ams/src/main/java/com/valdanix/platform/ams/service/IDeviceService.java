package com.valdanix.platform.ams.service;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.List;

/**
 * 设备服务接口类
 *
 */
public interface IDeviceService {

    /**
     * 获取设备
     *
     * @param deviceCode 设备代码
     * @return 设备
     */
    DeviceDssDto getDevice(String deviceCode);

    /**
     * 获取设备类型
     *
     * @param deviceCode 设备代码
     * @return 设备类型
     */
    public String getDeviceType(String deviceCode);

    /**
     * 获取设备因子
     *
     * @param deviceCode 设备代码
     * @return 设备因子
     */
    List<FactorDssDto> getDeviceFactors(String deviceCode);
}
