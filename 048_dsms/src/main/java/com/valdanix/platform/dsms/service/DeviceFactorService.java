package com.valdanix.platform.dsms.service;

import com.valdanix.platform.dis.dto.dss.FactorDssDto;

import java.util.List;
import java.util.Map;

/**
 * 获取设备因子相关接口
 */
public interface DeviceFactorService {
    /**
     * 获取设备下的因子
     * @param deviceCode    设备编码
     * @return              List
     */
    List<FactorDssDto> getFactorsByDevice(String deviceCode);
    
    /**
     * 获取因子绑定的汇总方式
     */
    String getFactorSummaryMode(String deviceCode, String factorCode);
    
    /**
     * 获取原始编码对应的新编码
     * @param deviceCode    设备编码
     * @param rawCode       原始编码
     * @return              新编码
     */
    String getFactorCode(String deviceCode, String rawCode);
    
    /**
     * 读取编码和原始编码的键值对
     * @param deviceCode
     * @return
     */
    Map<String, String> getCodeAndRawCodeMap(String deviceCode);
    
    /**
     * Opposite direction of getCodeAndRawCodeMap: keyed by raw code, valued by the new code, the
     * same mapping getFactorCode resolves one code at a time.
     */
    Map<String, String> getRawCodeAndCodeMap(String deviceCode);
}
