/*
 * Accumulates per-device mileage. For RUN and DAWN points it takes the device's previous real-time
 * position from positionControl and adds the WGS84 distance between the two points, in kilometres,
 * to that position's mileage. It stores the total on the point and sets its status to RUN; other
 * statuses return unchanged.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.core.PositionControl;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 里程计算: 在上一次实时位置的里程上累加两点之间的距离(公里)
 */
public class MileageCalHandler implements DataProcessor<GpsDataProxy, GpsDataProxy> {

    /**
     * Used only to print GPS times in the debug log.
     */
    private static final FastDateFormat format = DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT;
    private PositionControl positionControl;

    public MileageCalHandler(PositionControl positionControl) {
        this.positionControl = positionControl;
    }

    @Override
    public GpsDataProxy process(GpsDataProxy data) {
        if (!GpsDataProxy.GpsDataProxyStatus.RUN.equals(data.getStatus()) &&
            !GpsDataProxy.GpsDataProxyStatus.DAWN.equals(data.getStatus())) {// todo 数据状态待确认
            return data;
        }


        GpsFullData gpsData = data.getGpsFullData();

        // 获取上一次的位置
        GpsFullData pre = positionControl.getRealTime(gpsData.getGuid(), gpsData.getGpsTime());// todo 清理的过期的在这里返回null

        // 计算里程
        Coordinate lastCoordinate = new Coordinate(pre.getLongitude(), pre.getLatitude());
        Coordinate nowCoordinate = new Coordinate(gpsData.getLongitude(), gpsData.getLatitude());
        // Distance comes back in metres and is divided by 1000 for kilometres; for example, 250 m
        // on top of a previous 12.5 gives 12.75.
        double distance = CoordinateType.WGS84.distance(lastCoordinate, nowCoordinate);
        // 公里
        double mileage = ((distance / 1000) + pre.getGpsMileage());
        logger.debug("Device ID {}, Distance {} (m), last gps time {}, now {}, with duration {}", pre.getGuid(), distance, format.format(pre.getGpsTime()), format.format(gpsData.getGpsTime()), TimeUnit.MILLISECONDS.toSeconds(gpsData.getGpsTime()-pre.getGpsTime()));

        // The status is set to RUN after the mileage is stored, so a DAWN point continues as RUN
        // through the handlers that follow.
        gpsData.setGpsMileage(mileage);

        // 修改数据状态
        data.setStatus(GpsDataProxy.GpsDataProxyStatus.RUN);
        return data;
    }
}
