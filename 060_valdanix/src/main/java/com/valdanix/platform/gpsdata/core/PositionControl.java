/*
 * Contract for per-guid storage of GPS point lists and of the latest real-time point, each
 * addressed by a guid plus a timestamp that the implementations turn into a PositionKey.
 */
package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 0. GPS数据队列
 * 1. 实时数据
 */
public interface PositionControl {

    void addToList(String guid, GpsFullData data);

    void deleteList(String guid, long refTimestamp);

    Set<GpsFullData> getList(String guid, long refTimestamp);

    void setRealTime(GpsFullData data);

    GpsFullData getRealTime(String guid, long refTimestamp);

    /**
     * 获取最新的位置信息
     *
     * @param guids guid的有序集合
     */
    List<GpsFullData> multiGetLastPosition(LinkedHashSet<String> guids);
}
