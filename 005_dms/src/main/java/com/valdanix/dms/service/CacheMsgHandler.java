/*
 * Consumes device messages from Kafka and passes each one to DeviceManageService on a worker pool.
 * init builds the pool first and then subscribes a listener under a fixed consumer group. The
 * listener unwraps each JSON payload and calls handleMsg, which queues the processing. The Kafka
 * thread runs the work itself only when every worker is busy.
 */
package com.valdanix.dms.service;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.util.StringUtils;
import com.valdanix.das.AbsCacheMsgHandler;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.DmsConfig;
import com.valdanix.dms.KDmsTopics;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 通过kafka消费指定topic，交由DeviceManageService处理消息
 *
 */
@Component
public class CacheMsgHandler extends AbsCacheMsgHandler {

	private Logger log = LoggerFactory.getLogger(CacheMsgHandler.class);
	
	@Autowired
	DeviceManageService deviceManageService;
	@Autowired
	private DmsConfig dmsConfig;

	private static final String DMS_SAVE_GROUP = "DMS_SAVE_GROUP";
	private static final int CPU_CORE = Runtime.getRuntime().availableProcessors();
	private Executor executor;

	@PostConstruct
	public void init(){
		// Core and maximum size are both twice the core count, so 4 cores give 8 workers. The
		// SynchronousQueue buffers nothing, so when all workers are busy CallerRunsPolicy runs the
		// task on the listener thread, which slows consumption rather than rejecting the message.
		executor = new ThreadPoolExecutor(
			CPU_CORE * 2, CPU_CORE * 2, 120L,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
			new ThreadFactoryBuilder().setNameFormat("process-msg-%d").build(), new ThreadPoolExecutor.CallerRunsPolicy());
		// Both parts are "*", and the resulting string is the only topic subscribed.
		String kafkaTopic = KDmsTopics.getTopicWhenPublish("*", "*");
		dmsConfig.getKafkaSps().subscribeMessage(DMS_SAVE_GROUP, new AbstractKafkaMsgListener() {
			@Override
			protected void handleMessage(String topic, String jsonMsg) {
				// Blank payloads are skipped. A payload that fastjson cannot parse throws out of
				// handleMessage before any task is queued.
				if (StringUtils.isNotBlank(jsonMsg)){
					CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
					CacheMsgHandler.this.handleMsg(wrap.getMsg());
				}
			}
		}, Lists.newArrayList(kafkaTopic));
	}

	@Override
	public IMsg getMsgFromCache() {
		// Returns null; messages for this handler arrive through the Kafka listener set up in
		// init.
		return null;
	}

	@Override
	public void handleMsg(final IMsg msg) {
		// A wrapper without a msg yields null here, which is dropped instead of queued.
		if(msg == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Exceptions are logged with the message and swallowed, so one failing message
				// neither ends a worker nor, when run by the caller, escapes into the listener.
				try {
					deviceManageService.processMsg(msg);
				} catch (Exception e) {
					log.error("process msg error,msg:" + msg, e);
				}
			}
		});
	}
}
