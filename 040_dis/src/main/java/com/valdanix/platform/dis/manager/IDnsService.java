/*
 * Contract for fetching the latest value of each requested factor, keyed by factor code.
 */
package com.valdanix.platform.dis.manager;

import com.valdanix.platform.dis.dto.alarm.FactorDataDto;

import java.util.List;
import java.util.Map;

public interface IDnsService {

    /**
     * 获取指定因子码实时数据
     */
    Map<String, FactorDataDto> getRealTime(Map<Long, List<Long>> factorMap);




}
