/*
 * Turns a message's params map into a GpsFullData by writing it to JSON with fastjson and parsing
 * it back, so map keys bind to fields by name. The result is wrapped in a new GpsDataProxy, with
 * null as the wrapper's second argument.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.KafkaMessage;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;
import com.valdanix.platform.gpsdata.core.wrap.GpsFullDataWrap;

import java.util.Map;

public class ToGpsDataProxyHandler implements DataProcessor<KafkaMessage, GpsDataProxy> {

    @Override
    public GpsDataProxy process(KafkaMessage data) {
        Map<String, Object> params = data.getParams();
        String jsonString = JSON.toJSONString(params);
        GpsFullData entity = JSON.parseObject(jsonString, GpsFullData.class);
        return new GpsDataProxy(new GpsFullDataWrap(entity,null));
    }

}
