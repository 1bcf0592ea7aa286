/*
 * Converts a raw Kafka record into a list of GpsFullDataWrap, one for each GPS entry it carries.
 * The value is parsed as a CacheMsgWrap, and its message's tag must start with the vehicle GPS
 * business tag. Each map under dataContent that has a gps_datetime goes through VehicleAttr and
 * mapper to become a GpsFullData. Every wrap produced shares one ReceiverRecordWrap around the
 * source record, retained once per wrap. A record that cannot be used yields null, so handle emits
 * nothing for it.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Splitter;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.GuidGenerator;
import com.valdanix.platform.gpsdata.core.wrap.GpsFullDataWrap;
import com.valdanix.platform.gpsdata.core.wrap.ReceiverRecordWrap;
import com.valdanix.vehicle.data.dto.VehicleAttr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;

import reactor.kafka.receiver.ReceiverRecord;

/**
 * GpsData Kafka Processor
 * <p>用于将Kafka数据Record转换成GpsData类型
 */
public class InnerKafkaRecordToGpsData implements DataProcessor<ConsumerRecord<String, String>, List<GpsFullDataWrap>> {

    /**
     * Sequence number used only in trace logs; it counts every record this instance sees.
     */
    private AtomicLong counter = new AtomicLong();

    private static final BusinessDataEnum VEHICLE_TAG = BusinessDataEnum.VEHICLE_GPS;
    private static final String DATA_CONTENT = "dataContent";

    @Override
    public List<GpsFullDataWrap> process(ConsumerRecord<String, String> record) {

        // Logging here, including in the static helpers, goes through the logger constant
        // inherited from DataProcessor, so it appears under that interface's name.
        logger.trace("Received record count {}, topic {}, offset {}, partition {}",
                counter.getAndIncrement(), record.topic(), record.offset(), record.partition());

        String key = record.key();
        String recordValue = record.value();
        // A missing key is only logged; only the value is parsed.
        if (key == null) {
            logger.debug("No key found for record: {}", record.toString());
        }
        // The record must be a reactor-kafka ReceiverRecord; any other ConsumerRecord throws
        // ClassCastException here, which handle logs and swallows.
        return recordValueToGpsData(recordValue, (ReceiverRecord) record);
    }

    /**
     * 过滤、转换成对应格式的数据
     * <ul>
     *     <li>value为cacheMsg，是MsgWrap类型实现</li>
     *     <li>msg为IMsg类型，是Map的实现，即<code>Map<param_key, param_value></code></li>
     *     <li>根据tag判断是否为GPS数据</li>
     *     <li>GPS数据在param的<code>dataContent</code>字段，类型<code>List<Map<param_key, param_value>></code></li>
     * </ul>
     *
     * @param recordValue Kafka ConsumerRecord Value
     * @param receiverRecord 原始Kafka记录
     * @return GpsFullDataWrap列表，无法转换时为null
     */
    static List<GpsFullDataWrap> recordValueToGpsData(String recordValue, ReceiverRecord receiverRecord) {

        // 转换出cacheMsg
        CacheMsgWrap wrap = JSON.parseObject(recordValue, CacheMsgWrap.class);

        // Each missing layer below, from wrap through message, tag, dataContent and guid, ends the
        // conversion with null and a debug log, never with an empty list.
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
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> paramMapList = (List<Map<String, Object>>) msg.get(DATA_CONTENT);
            if (paramMapList == null) {
                logger.debug("No data content found for record: {}", recordValue);
                return null;
            }
            // The guid comes from the GuidGenerator for the message's device type and is the same
            // for every entry in this record.
            GuidGenerator guidGenerator = GuidGenerator.enumOf(msg.getSourceDeviceType());
            String guid = guidGenerator.generator(msg);
            if (guid == null) {
                logger.debug("No guid generated for record: {}", recordValue);
                return null;
            }

            // One wrapper is shared by every point taken from this record.
            ReceiverRecordWrap receiverRecordWrap = new ReceiverRecordWrap(receiverRecord);

            return paramMapList.stream()
                    .map(params -> {
                        Object gpsDateTime = params.get("gps_datetime");
                        // Entries without gps_datetime are dropped with a warning; the check is
                        // for presence only, not for format.
                        if (gpsDateTime == null) {
                            logger.warn("No gps datetime found for this record: {}", recordValue);
                            return null;
                        }

                        VehicleAttr vehicleAttr = VehicleAttr.getFromMap(guid, params);
                        return mapper(vehicleAttr);
                    })
                    .filter(Objects::nonNull)
                    .map(gpsFullData -> {
                        // retain runs once per emitted wrap and only after the null filter, so
                        // dropped entries add no retains. Example: three entries, one of them
                        // missing gps_datetime, give two wraps and two retain calls.
                        receiverRecordWrap.retain();
                        return new GpsFullDataWrap(gpsFullData, receiverRecordWrap);
                    })
                    .collect(Collectors.toCollection(() -> new ArrayList<>(paramMapList.size())));
        }

        logger.debug("No Vehicle Tag found for record: {}", recordValue);
        return null;
    }

    private static BusinessDataEnum matchVehicleTag(String tags) {

        // Only the first non-empty trimmed token counts: " VEHICLE_GPS | X" matches,
        // "X|VEHICLE_GPS" does not, and a tag made only of separators gives null.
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

    /**
     * 将VehicleAttr转换为GpsFullData
     *
     * @param attr attr
     * @return gpsFullData，attr为null时返回null
     */
    static GpsFullData mapper(VehicleAttr attr) {
        // Fields are copied one to one, except that gpsAltitude, gpsLatitude and gpsLongitude land
        // in altitude, latitude and longitude. Only gpsValid is set here; the valid flag is not.
        if (attr == null) {
            return null;
        }

        GpsFullData data = new GpsFullData();
        data.setAltitude(attr.getGpsAltitude());
        data.setAnalog0(attr.getAnalog0());
        data.setAnalog1(attr.getAnalog1());
        data.setAnalog2(attr.getAnalog2());
        data.setAnalog3(attr.getAnalog3());
        data.setFireStatus(attr.isFireStatus());
        data.setGpsAlarm(attr.isGpsAlarm());
        data.setGpsCount(attr.getGpsCount());
        data.setGpsDirection(attr.getGpsDirection());
        data.setGpsMileage(attr.getGpsMileage());
        data.setGpsSpeed(attr.getGpsSpeed());
        data.setGpsTime(attr.getGpsTime());
        data.setGpsValid(attr.isGpsValid());
        data.setGuid(attr.getGuid());
        data.setIgnitionStatus(attr.isIgnitionStatus());
        data.setLatitude(attr.getGpsLatitude());
        data.setLongitude(attr.getGpsLongitude());
        data.setOccurTime(attr.getOccurTime());
        data.setOilLevel(attr.getOilLevel());
        data.setSwitching0(attr.isSwitching0());
        data.setSwitching1(attr.isSwitching1());
        data.setSwitching2(attr.isSwitching2());
        data.setSwitching3(attr.isSwitching3());

        return data;
    }
}
