/*
 * Subscribes to the DAS data topic over Kafka under the DMS group and hands each received cache
 * message to DeviceManageService. Once injection finishes, init fetches the subscribe/publish
 * service from DmsConfig and registers this listener. handleMessage then parses the JSON into a
 * CacheMsgWrap and forwards its inner message.
 */
package com.valdanix.dms.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.DasTopic;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsConfig;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * kafka发送的cache消息处理类
 */
@Component
public class KafkaCacheMsgHandler extends AbstractKafkaMsgListener {
	
	@Autowired
	private DmsConfig dmsConfig;
	private ISubscribePublishService kafkaSps;
	
	private static final String DMS_GROUP_ID = "DMS";
	
	@Autowired
	private DeviceManageService deviceManageService;
	
	@PostConstruct
	public void init(){
		// This runs in @PostConstruct because dmsConfig is only set after injection.
		this.kafkaSps = dmsConfig.getKafkaSps();
		kafkaSps.subscribeMessage(DMS_GROUP_ID, this, Lists.newArrayList(DasTopic.getDasDataTopic()));
	}

	@Override
	protected void handleMessage(String topic, String jsonMsg) {
		CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
		// A null parse result is dropped instead of being passed on.
		if(wrap != null){
			this.deviceManageService.processMsg(wrap.getMsg());
		}
	}

}
