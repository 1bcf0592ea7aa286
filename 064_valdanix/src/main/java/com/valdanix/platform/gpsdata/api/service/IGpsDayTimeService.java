package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.Result;

import java.util.List;

/**
 * <p>
 * Description: 平台部 GpsTimeService对象业务操作类接口
 * </p>
 */
public interface IGpsDayTimeService {
    /**
     * 批量判断终端在一段时间内 是否有天空点
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    Result<List<String>> findValidGuids(String[] guids,
                                        long startTime, long endTime);
}
