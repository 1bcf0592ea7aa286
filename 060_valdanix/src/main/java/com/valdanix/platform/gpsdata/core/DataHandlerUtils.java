/*
 * Static helpers for the GPS pipeline, kept in an enum with no constants so that it cannot be
 * instantiated. simpleGpsValidate judges whether a point is plausible after an earlier one, using
 * both average speed and distance, and ContinueFlux calls it for each pair it checks.
 * recordToParams turns a Kafka record that holds a JSON CacheMsgWrap into parameter maps tagged
 * with the device guid. mapToObject converts such a map into a typed object by a JSON round trip.
 * dateFormat renders timestamps for log messages.
 */
package com.valdanix.platform.gpsdata.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.base.Splitter;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.spherical.Coordinate;
import com.valdanix.platform.gpsdata.api.spherical.CoordinateType;
import com.valdanix.platform.gpsdata.config.GpsConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DataHandlerUtils {
    /**
     * The empty constant list leaves the enum with no instances.
     */
    ;


    private static final Logger logger = LoggerFactory.getLogger(DataHandlerUtils.class);
    /**
     * One hour in milliseconds, 3,600,000. It is used to turn a timestamp difference into hours.
     */
    public static final long ONE_HOUR_TO_MILLIS = TimeUnit.HOURS.toMillis(1);
    private static final BusinessDataEnum VEHICLE_TAG = BusinessDataEnum.VEHICLE_GPS;


    /**
     * The map is serialised to JSON and then parsed into the target type. Anything fastjson cannot
     * map this way is lost.
     */
    public static <T> T mapToObject(Map<String, Object> paramMap, TypeReference<T> typeReference) {
        String jsons = JSON.toJSONString(paramMap);
        return JSON.parseObject(jsons, typeReference, new Feature[0]);
    }

    /**
     * 简单GPS校验：两点间平均速度不超过最大速度，且距离不超过按参考速度与偏差推算的最大距离
     */
    public static boolean simpleGpsValidate(GpsFullData last, GpsFullData now, GpsConfig gpsConfig) {
        boolean valid = true;
        long lastGpsTime = last.getGpsTime();
        long nowGpsTime = now.getGpsTime();
        // Equal timestamps would make deltaHour zero. The earlier point's own flag is returned
        // instead.
        if (lastGpsTime == nowGpsTime) {
            return last.isValid();
        }
        long deltaMillis = Math.abs(nowGpsTime - lastGpsTime);
        // For example, a 30-minute gap gives 1,800,000 / 3,600,000 = 0.5 hours.
        double deltaHour = (double) deltaMillis / ONE_HOUR_TO_MILLIS;

        Coordinate lastCoordinate = new Coordinate(last.getLongitude(), last.getLatitude());
        Coordinate nowCoordinate = new Coordinate(now.getLongitude(), now.getLatitude());
        double distance = CoordinateType.WGS84.distance(lastCoordinate, nowCoordinate);

        // Distance is divided by hours and by 1000. For example, 50,000 over 0.5 hours gives 100,
        // which is invalid if vMax is 80.
        double speed = distance / deltaHour / 1000;
        if (speed > gpsConfig.getvMax()) {
            logger.debug("Device ID {}, data id {}, exceed max speed, config {}, now {}",
                now.getGuid(), now.getId(), gpsConfig.getvMax(), speed);
            valid = false;
        }

        double lastGpsSpeed = last.getGpsSpeed();
        double nowGpsSpeed = now.getGpsSpeed();

        // The larger of the two reported GPS speeds is used, but never less than the configured
        // reference speed.
        double maxSpeed = Math.max(Math.max(lastGpsSpeed, nowGpsSpeed), gpsConfig.getReferSpeed().doubleValue());

        // The allowed distance is travel at maxSpeed plus twice the deviation, one per point. For
        // example, 60 × 0.5 × 1000 + 2 × 20 = 30,040. Both checks always run, so both can log.
        double maxDistance = (maxSpeed * deltaHour * 1000) + (2.0 * gpsConfig.getGpsDeviation());
        if (distance > maxDistance) {
            logger.debug("Device ID {}, data id {}, exceed distance, max distance {}, now {}",
                now.getGuid(), now.getId(), maxDistance, distance);
            valid = false;
        }
        return valid;
    }


    public static String dateFormat(long millis) {
        // Uses the ISO 8601 extended date-time pattern in the JVM default time zone.
        return DateFormatUtils.ISO_8601_EXTENDED_DATETIME_FORMAT.format(millis);
    }


    /**
     * Returns null if the value cannot be parsed, has no message, tag or dataContent, is not
     * vehicle data, or yields no guid.
     * Otherwise each map in dataContent gets a "guid" entry added in place. A missing gps_datetime
     * is only logged.
     */
    public static List<Map<String, Object>> recordToParams(ConsumerRecord<String, String> record) {
        logger.debug("Received record offset {}, partition {}", record.offset(), record.partition());
        String key = record.key();
        String recordValue = record.value();
        // A missing key is only logged. The value is still parsed.
        if (key == null) {
            logger.debug("No key found for record: {}", record.toString());
        }
        CacheMsgWrap wrap = JSON.parseObject(recordValue, CacheMsgWrap.class);
        if (wrap == null) {
            logger.debug("Cannot parse to a CacheMsgWrap: {}", recordValue);
            return null;
        }
        IMsg msg = wrap.getMsg();
        if (msg == null) {
            logger.debug("No message available for record: {}", recordValue);
            return null;
        }
        Object tag = msg.getTag();
        if (tag == null) {
            logger.debug("No tag found for record: {}", recordValue);
            return null;
        }
        BusinessDataEnum vehicleTag = matchVehicleTag(tag.toString());
        if (vehicleTag != null) {
            List<Map<String, Object>> paramMapList = (List<Map<String, Object>>) msg
                .get("dataContent");
            if (paramMapList == null) {
                logger.debug("No data content found for record: {}", recordValue);
                return null;
            }
            String sourceDeviceType = msg.getSourceDeviceType();
            // The guid generator is chosen by the message's source device type.
            GuidGenerator guidGenerator = GuidGenerator.enumOf(sourceDeviceType);
            String guid = guidGenerator.generator(msg);
            if (guid == null) {
                logger.debug("No guid generated for record: {}", recordValue);
                return null;
            }

            // 为每条数据写入guid
            paramMapList.forEach(param -> {
                Object gpsDateTime = param.get("gps_datetime");
                if (gpsDateTime == null) {
                    logger.warn("No gps datetime found for this record: {}", recordValue);
                }
                param.put("guid", guid);
            });
            return paramMapList;
        }
        logger.debug("No Vehicle Tag found for record: {}", recordValue);
        return null;
    }


    /**
     * Splits the tag on "|", trims the parts and drops empty ones. Only the first part is
     * compared, so "VEHICLE_GPS|X" matches but "X|VEHICLE_GPS" does not.
     */
    private static BusinessDataEnum matchVehicleTag(String tags) {
        Iterable<String> splitTags = Splitter.on("|").omitEmptyStrings().trimResults().split(tags);
        Iterator<String> iterator = splitTags.iterator();
        if (iterator.hasNext()) {
            String business = iterator.next();
            if (Objects.equals(business, VEHICLE_TAG.name())) {
                return VEHICLE_TAG;
            }
        }
        return null;
    }
}
