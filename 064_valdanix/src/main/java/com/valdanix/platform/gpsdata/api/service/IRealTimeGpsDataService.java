package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * <p>
 * Description: GpsDef对象业务操作类接口,该接口供定时任务使用
 * </p>
 */
public interface IRealTimeGpsDataService {
    /**
     * 提供给实时轨迹定时任务用的 批量查询对象
     *
     * @param guids
     * @return
     */
    Result<List<GpsFullData>> lastGpsData(LinkedHashSet<String> guids);
}
