/*
 * Parses the String value of each consumed Kafka record as JSON into a KafkaMessage, and logs a
 * running record count and the record's offset at debug level.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.platform.gpsdata.api.dto.KafkaMessage;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class KafkaRecordToMessage implements DataProcessor<ConsumerRecord<String, String>, KafkaMessage>{
    /**
     * Every call on this instance shares this counter, and getAndIncrement makes the logged count
     * start at 0 and stay consistent when records are processed on several threads.
     */
    private AtomicLong counter = new AtomicLong();
    @Override
    public KafkaMessage process(ConsumerRecord<String, String> record) {
        logger.debug("Received record count {}, offset {}",counter.getAndIncrement(),record.offset());
        KafkaMessage message = JSONObject.parseObject(record.value(), KafkaMessage.class);
        return message;
    }
}
