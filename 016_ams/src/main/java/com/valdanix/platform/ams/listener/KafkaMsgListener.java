/*
 * Turns each Kafka message into a FactorsData object with fastjson and hands it to every alarm
 * handler bean Spring has injected. One message is therefore checked by the REAL, the SUM and any
 * other handler in turn.
 */
package com.valdanix.platform.ams.listener;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.platform.ams.filter.IAlarmHandler;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KafkaMsgListener extends AbstractKafkaMsgListener {
    private Logger log = LoggerFactory.getLogger(this.getClass());
    
    @Autowired
    private List<IAlarmHandler> alarmHandlers;
    
    protected void handleMessage(String topic, String jsonMsg) {
        FactorsData data = JSON.parseObject(jsonMsg, FactorsData.class);
        // A message that parses to null is dropped without reaching any handler.
        if(data == null){
        	return;
        }
        
        // 进行拦截判断, 是否触发告警
        for (IAlarmHandler alarmHandler : alarmHandlers) {
        	alarmHandler.handle(data);
		}
    }
}
