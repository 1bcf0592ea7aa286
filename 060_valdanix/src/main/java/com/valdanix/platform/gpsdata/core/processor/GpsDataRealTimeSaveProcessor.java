/*
 * Acts on the indicator from GpsDataRealTimeProcessor. STORE and UPDATE save the point as the
 * device's last position through GpsRealTimeService and publish it as JSON to the KafkaTemplate's
 * default topic. PATCHED registers a mileage recalculation for the device. Any other indicator,
 * such as INVALID, does nothing. The point is returned whenever these calls succeed, so downstream
 * steps see it.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.RealTimeIndicate;
import com.valdanix.platform.gpsdata.service.GpsRealTimeService;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import org.springframework.kafka.core.KafkaTemplate;

import reactor.util.function.Tuple2;

/**
 * 实时数据处理器
 * <p>包含实时数据保存和kafka推送服务，补点时创建里程重算任务
 */
public class GpsDataRealTimeSaveProcessor implements DataProcessor<Tuple2<RealTimeIndicate, GpsFullData>, GpsFullData> {

    private GpsRealTimeService gpsRealTimeService;

    private KafkaTemplate<String, String> kafkaTemplate;

    private MileageRecalService mileageRecalService;

    public GpsDataRealTimeSaveProcessor(GpsRealTimeService gpsRealTimeService,
                                        KafkaTemplate<String, String> kafkaTemplate,
                                        MileageRecalService mileageRecalService) {
        this.gpsRealTimeService = gpsRealTimeService;
        this.kafkaTemplate = kafkaTemplate;
        this.mileageRecalService = mileageRecalService;
    }

    @Override
    public GpsFullData process(Tuple2<RealTimeIndicate, GpsFullData> tuple) {

        RealTimeIndicate indicate = tuple.getT1();
        GpsFullData data = tuple.getT2();
        // Switching on a null indicator throws NullPointerException, which handle logs and
        // swallows.
        switch (indicate) {
            case STORE:
            case UPDATE:
                // 最后位置更新，并推送至kafka
                gpsRealTimeService.setLastGpsData(data);
                // The point is sent after the save, so nothing is published if setLastGpsData
                // throws. Spring Kafka's sendDefault is asynchronous, so a send failure may
                // surface later rather than here.
                kafkaTemplate.sendDefault(JSON.toJSONString(data));
                break;
            case PATCHED:
                mileageRecalService.create(data.getGuid());
                break;
            default:
                break;
        }
        return data;
    }
}
