package com.valdanix.platform.dsms.service;

import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.List;

/**
 * 设备因子服务接口。
 */
public interface DeviceFactorService {

    /**
     * 查询设备下的因子列表。
     *
     * @param deviceId  设备 ID
     * @return 因子列表
     */
    List<FactorDssDto> getFactorsByDevice(String deviceId);

    /**
     * 查询因子的汇总方式。
     *
     * @param deviceId  设备 ID
     * @param factorId  因子 ID
     * @return 汇总方式
     */
    String getFactorSummaryMode(String deviceId, String factorId);
}
