/*
 * Screens incoming proxies. Any proxy whose latitude or longitude exceeds 180 has its entity
 * released and yields null. A NEW proxy becomes INVALID at the first failed check, or RUN with
 * zeroed mileage once all checks pass. The checks run in this order: blank guid, gpsTime outside
 * the current day unless debug is on, device GPS flag false, Coordinate.validate failing, and
 * gpsTime more than 30 minutes ahead of the system clock.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class ValidateHandler implements DataProcessor<GpsDataProxy, GpsDataProxy> {

    private GpsConfig gpsConfig;

    // 30分钟
    private static final long VALID_SYSTEM_SPAN_MILLIS = TimeUnit.MINUTES.toMillis(30);

    public ValidateHandler(GpsConfig gpsConfig) {
        this.gpsConfig = gpsConfig;
    }

    @Override
    public GpsDataProxy process(GpsDataProxy data) {
        // This test runs before the status check, so it applies in every status; the caller gets
        // null instead of the proxy.
        if (data.getGpsFullData().getLatitude() > 180 || data.getGpsFullData().getLongitude() > 180) {
            data.getEntity().release();
            logger.info("guid:{},gpsTime:{},latitude:{},longitude:{}超出范围，直接丢弃", data.getGpsFullData().getGuid(),
                    data.getGpsFullData().getGpsTime(), data.getGpsFullData().getLatitude(), data.getGpsFullData().getLongitude());
            return null;
        }

        if (!GpsDataProxy.GpsDataProxyStatus.NEW.equals(data.getStatus())) {
            return data;
        }

        GpsFullData gpsData = data.getEntity().getGpsFullData();

        if (StringUtils.isBlank(gpsData.getGuid())) {
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
            return data;
        }

        // DateUtils.isSameDay compares calendar days in the default time zone, so a point stamped
        // 23:50 and processed at 00:05 is rejected unless debug is set.
        boolean sameDay = DateUtils.isSameDay(new Date(gpsData.getGpsTime()), new Date());
        if (!gpsConfig.getDebug() && !sameDay) {
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
            return data;
        }

        if (!gpsData.isGpsValid()) {
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
            return data;
        }

        Coordinate coordinate = new Coordinate(gpsData.getLongitude(), gpsData.getLatitude());
        // 是否在坐标系内
        if (!coordinate.validate()) {
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
            return data;
        }

        // GPS时间不超过当前系统时间30分钟
        if (gpsData.getGpsTime() > System.currentTimeMillis() + VALID_SYSTEM_SPAN_MILLIS) {
            logger.info("设备ID：{}，无效数据点，原因：GPS时间超过系统时间{}分钟，当前系统时间{}，数据点时间{}", gpsData.getGuid(),
                    TimeUnit.MILLISECONDS.toMinutes(VALID_SYSTEM_SPAN_MILLIS), DataHandlerUtils.dateFormat(System.currentTimeMillis()),
                    DataHandlerUtils.dateFormat(gpsData.getGpsTime()));
            data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
            return data;
        }

        // 里程先置为0
        gpsData.setGpsMileage(0.0);
        data.setStatus(GpsDataProxy.GpsDataProxyStatus.RUN);
        return data;
    }

}
