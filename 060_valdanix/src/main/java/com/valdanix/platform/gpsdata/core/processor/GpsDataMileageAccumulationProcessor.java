/*
 * Keeps a daily mileage in kilometres for each device: a valid point's mileage becomes the
 * previous point's mileage plus the WGS84 distance between the two. The previous point comes from
 * PositionCache and is replaced by the current one. Points whose valid flag is false pass through
 * untouched. A device's first point, and the first point of a new calendar day, start at 0. A
 * point older than the cached one is passed on without changing its mileage or the cache.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.service.PositionCache;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 累计里程计算Processor
 * <p>按天累计里程，跨天时里程置为0
 */
public class GpsDataMileageAccumulationProcessor implements DataProcessor<GpsFullData, GpsFullData> {

    private PositionCache positionCache;

    private static final Logger logger = LoggerFactory.getLogger(GpsDataMileageAccumulationProcessor.class);

    public GpsDataMileageAccumulationProcessor(PositionCache positionCache) {
        this.positionCache = positionCache;
    }

    @Override
    public GpsFullData process(GpsFullData now) {

        // Invalid points keep whatever gpsMileage they arrived with and do not move the cached
        // baseline.
        if (!now.isValid()) {
            logger.debug("设备ID：{}，当前数据状态为无效，不进行里程计算", now.getGuid());
            return now;
        }

        String deviceId = now.getGuid();
        long gpsTime = now.getGpsTime();

        GpsFullData last = positionCache.getLastMileagePosition(deviceId);
        if (last == null) {
            // cache未命中，记录当前点后结束
            positionCache.updateLastMileagePosition(now);
            // 里程置为0
            now.setGpsMileage(0d);
            return now;
        }

        // 判断gps时间
        if (now.getGpsTime() < last.getGpsTime()) {
            // 当前gps时间无效，不记录里程，不更新
            return now;
        }

        // 当前gps点前置点必须在当天
        boolean sameDay = DateUtils.isSameDay(new Date(gpsTime), new Date(last.getGpsTime()));
        // DateUtils.isSameDay compares calendar dates in the JVM default time zone, so points at
        // 23:59 and 00:01 the next day reset mileage to 0, and the 00:01 point becomes the new
        // baseline.
        if (!sameDay) {
            // 结束当日gps点累计
            now.setGpsMileage(0d);
            positionCache.updateLastMileagePosition(now);
            return now;
        }

        double lastLongitude = last.getLongitude();
        double lastLatitude = last.getLatitude();
        Coordinate lastCoordinate = new Coordinate(lastLongitude, lastLatitude);
        double nowLongitude = now.getLongitude();
        double nowLatitude = now.getLatitude();
        Coordinate nowCoordinate = new Coordinate(nowLongitude, nowLatitude);

        // 按WGS84计算两点距离（米），累加到上一点的里程（千米）
        double distance = CoordinateType.WGS84.distance(lastCoordinate, nowCoordinate);
        // Example: a last mileage of 12.5 km plus a distance of 850 m gives 0.85 + 12.5 = 13.35
        // km.
        double mileage = distance / 1000.0 + last.getGpsMileage();

        // The duration is truncated to whole seconds; equal GPS times log 0.
        logger.debug("Device ID {}, Distance {} (m), last gps time {}, now {}, with duration {} (s)",
                deviceId, distance,
                format.format(last.getGpsTime()),
                format.format(now.getGpsTime()),
                TimeUnit.MILLISECONDS.toSeconds(now.getGpsTime() - last.getGpsTime())
        );

        // 累计里程记录
        now.setGpsMileage(mileage);
        // 更新point
        positionCache.updateLastMileagePosition(now);

        return now;
    }

    // 日志用
    private static final FastDateFormat format = DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT;

}
