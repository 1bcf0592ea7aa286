/*
 * Splits a time-ordered list of GPS records into segments wherever consecutive gpsTime values are
 * more than five minutes apart. Null or empty input returns an empty list.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.google.common.collect.Lists;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * desc 分段工具
 */
public class SegmentUtil {

    /**
     * 分段
     * @param dataList 定位数据列表
     * @return List<List<GpsFullData>>
     */
    public static List<List<GpsFullData>> getSegments(List<GpsFullData> dataList) {
        List<List<GpsFullData>> segmentList = Lists.newArrayList();
        // 当数据为null或者数量为0时，直接返回空列表
        if (CollectionUtils.isEmpty(dataList)) {
            return segmentList;
        }
        // 一段数据的列表，两数据的时间之差大于5分钟，新开一个分段列表
        List<GpsFullData> segment = Lists.newArrayList();
        // 设初始值
        long lastGpsTime = dataList.get(0).getGpsTime();
        for (GpsFullData data : dataList) {
            // 时间高于5分钟，另开一段
            if ((data.getGpsTime() - lastGpsTime) > 5 * 60 * 1000) {
                segmentList.add(segment);
                segment = Lists.newArrayList();
            }
            // 加入段
            segment.add(data);
            lastGpsTime = data.getGpsTime();
        }
        if (CollectionUtils.isNotEmpty(segment)) {
            segmentList.add(segment);
        }

        return segmentList;
    }
}
