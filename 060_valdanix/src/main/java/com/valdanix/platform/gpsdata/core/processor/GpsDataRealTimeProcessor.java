/*
 * Classifies each incoming point for real-time position tracking and returns the class paired with
 * the point. A point with invalid coordinates, or with a GPS time more than 30 minutes ahead of
 * the system clock, is INVALID and leaves the cache alone. Otherwise the device's last real-time
 * position in PositionCache decides: STORE for a first point, PATCHED for an older point, and
 * UPDATE for an equal or newer one. Only STORE and UPDATE replace the cached position.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.core.RealTimeIndicate;
import com.valdanix.platform.gpsdata.service.PositionCache;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.util.function.Tuple2;
import reactor.util.function.Tuples;

public class GpsDataRealTimeProcessor implements DataProcessor<GpsFullData, Tuple2<RealTimeIndicate, GpsFullData>> {

    private static final Logger logger = LoggerFactory.getLogger(GpsDataRealTimeProcessor.class);

    private static final double EPS = 1e-10;

    /**
     * Tolerance for device clocks that run ahead: with a system time of 12:00, a GPS time of 12:29
     * passes and 12:31 is INVALID.
     */
    private static final long VALID_SYSTEM_SPAN_MILLIS = TimeUnit.MINUTES.toMillis(30);

    private PositionCache positionCache;

    public GpsDataRealTimeProcessor(PositionCache positionCache) {
        // Fails at construction rather than on the first point.
        Objects.requireNonNull(positionCache);
        this.positionCache = positionCache;
    }

    @Override
    public Tuple2<RealTimeIndicate, GpsFullData> process(GpsFullData data) {

        double longitude = data.getLongitude();
        double latitude = data.getLatitude();
        Coordinate coordinate = new Coordinate(longitude, latitude);

        logger.debug("实时处理数据开始，设备ID {}，经纬度 {}", data.getGuid(), coordinate);

        if (!Coordinate.coordinateValidate(longitude, latitude)) {
            logger.info("设备ID：{}， 无效数据点，经纬度：{}", data.getGuid(), coordinate);
            return Tuples.of(RealTimeIndicate.INVALID, data);
        }

        long gpsTime = data.getGpsTime();
        if (gpsTime > System.currentTimeMillis() + VALID_SYSTEM_SPAN_MILLIS) {
            logger.info("设备ID：{}，无效数据点，原因：GPS时间超过系统时间{}分钟，当前系统时间{}，数据点时间{}",
                    data.getGuid(),
                    TimeUnit.MILLISECONDS.toMinutes(VALID_SYSTEM_SPAN_MILLIS),
                    DataHandlerUtils.dateFormat(System.currentTimeMillis()),
                    DataHandlerUtils.dateFormat(gpsTime)
            );
            return Tuples.of(RealTimeIndicate.INVALID, data);
        }

        String deviceGuid = data.getGuid();

        GpsFullData last = positionCache.getLastRealTimePosition(deviceGuid);
        if (last == null) {
            // 不存在，存
            positionCache.updateLastRealTimePosition(data);
            return Tuples.of(RealTimeIndicate.STORE, data);
        }

        // Only strictly older points count as patches; a point with the same GPS time as the
        // cached one falls through to UPDATE and replaces it.
        if (gpsTime < last.getGpsTime()) {
            // 本次gps时间早于缓存中的时间，视为补点，不更新实时位置
            data.setGpsValid(true);
            // A patched point is forced to gpsValid true, whatever the device reported.
            return Tuples.of(RealTimeIndicate.PATCHED, data);
        }

        // Equal or newer time: this point becomes the device's cached latest real-time position.
        positionCache.updateLastRealTimePosition(data);
        return Tuples.of(RealTimeIndicate.UPDATE, data);
    }
}
