/*
 * Turns a Kafka message's params into a GpsFullData and sets its valid flag, marking points that
 * jump implausibly. The coordinates must pass Coordinate.coordinateValidate. The point is then
 * checked against the device's last valid position from PositionCache, using
 * DataHandlerUtils.simpleGpsValidate with GpsConfig. Only accepted points replace the cached
 * position, so each later point is compared with the last accepted one and never with a rejected
 * outlier.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.KafkaMessage;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.service.PositionCache;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GPS数据有效性验证Processor
 * <p>
 * 去飞点，并标识数据是否有效
 */
public class GpsDataValidationProcessor implements DataProcessor<KafkaMessage, GpsFullData> {

    private static final Logger logger = LoggerFactory.getLogger(GpsDataValidationProcessor.class);

    private GpsConfig gpsConfig;

    private PositionCache positionCache;

    public GpsDataValidationProcessor(GpsConfig gpsConfig, PositionCache positionCache) {
        this.gpsConfig = gpsConfig;
        this.positionCache = positionCache;
    }

    /**
     * <p>对GPS数据进行去飞点
     * <p>gps有效性验证很简单，去掉明显错误的点
     *
     * @param data gps数据
     * @return 处理后的数据，区分是否有效
     */
    @Override
    public GpsFullData process(KafkaMessage data) {

        logger.debug("设备ID：{}，去飞点开始", data.getSourceDeviceId());

        // params 转换成 gpsFullData
        Map<String, Object> params = data.getParams();
        // The params map is written to JSON and parsed back so that fastjson maps its keys onto
        // GpsFullData fields; keys with no matching field are ignored.
        String jsonParams = JSON.toJSONString(params);

        GpsFullData now = JSON.parseObject(jsonParams, GpsFullData.class);

        double longitude = now.getLongitude();
        double latitude = now.getLatitude();

        if (!Coordinate.coordinateValidate(longitude, latitude)) {
            logger.info("设备ID：{}，无效数据，原因：经度 {}，纬度 {}",
                    data.getSourceDeviceId(), longitude, latitude);
            now.setValid(false);
            return now;
        }

        String deviceId = data.getSourceDeviceId();

        // The cache is keyed by the message's source device ID, not by a guid field of the parsed
        // point.
        GpsFullData last = positionCache.getLastValidPosition(deviceId);

        // With no baseline to compare against, the point is accepted unchecked and becomes the
        // baseline.
        if (last == null) {
            logger.info("设备ID：{}，未能获取上一个有效点", deviceId);
            // 存入新的
            now.setValid(true);
            positionCache.updateLastValidPosition(now);
            return now;
        }

        boolean valid = DataHandlerUtils.simpleGpsValidate(last, now, gpsConfig);

        // Rejected points are still returned, marked invalid, so later steps can keep the two
        // groups apart.
        now.setValid(valid);
        if (valid) {
            logger.debug("设备ID：{}，当前数据有效", deviceId);
            // 验证通过，更新position
            positionCache.updateLastValidPosition(now);
        }

        return now;
    }
}
