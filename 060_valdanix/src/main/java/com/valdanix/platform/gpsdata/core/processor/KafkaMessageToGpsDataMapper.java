/*
 * Turns a Kafka message into a GpsFullData by writing its params map out as a JSON string with
 * fastjson and then parsing that string as GpsFullData, so the map's keys fill the matching
 * fields.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.KafkaMessage;

import java.util.Map;

public class KafkaMessageToGpsDataMapper implements DataProcessor<KafkaMessage, GpsFullData> {
    @Override
    public GpsFullData process(KafkaMessage msg) {
        Map<String, Object> params = msg.getParams();
        String jsonString = JSON.toJSONString(params);
        return JSON.parseObject(jsonString, GpsFullData.class);
    }
}
