/*
 * Publishes device messages to Kafka. processMsg drops connection messages and any message lacking
 * a source device id or message code, picks a topic from the device type and id, wraps the message
 * in a CacheMsgWrap and sends it keyed by device id. sendMsg is a separate path that hands the
 * message to MsgSender without these checks.
 */
package com.valdanix.dms.service.impl;

import com.google.common.base.Strings;
import com.valdanix.das.msg.DasConnectionMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.KDmsTopics;
import com.valdanix.dms.bean.MsgSender;
import com.valdanix.dms.service.IDeviceMessageService;
import com.valdanix.dms.service.IDmsMsgProcessor;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * @功能:发布设备消息到kafka
 */
@Service
public class DeviceMessageService implements IDmsMsgProcessor<IMsg>, IDeviceMessageService {
	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceMessageService.class);
	public static final String BEAN_NAME_KAFKA_PRODUCER = "dmsProducer";

	/**
	 * The producer is resolved by bean name, so the one registered as dmsProducer is used even
	 * when several IProducer beans exist.
	 */
	@Autowired
	@Qualifier(BEAN_NAME_KAFKA_PRODUCER)
	private IProducer producer;

	@Autowired
	private MsgSender msgSender;

	@Override
	public void processMsg(IMsg msg) {
		LOGGER.info("the Method[processMsg] receive parameter is [msg[{}]]", msg);

		if (msg instanceof DasConnectionMsg) {
			return;
		}

		String sourceDeviceId = msg.getSourceDeviceId();

		// 参数检查，sourceDeviceId及msgCode为必要参数
		if (Strings.isNullOrEmpty(sourceDeviceId) || Strings.isNullOrEmpty(msg.getMsgCode())) {
			LOGGER.warn("sourceDeviceId is empty or msgCode is empty:{}", msg);
			return;
		}
		LOGGER.info("DMS publish msg. {}", msg);

		String topic = KDmsTopics.getTopicWhenPublish(msg.getSourceDeviceType(), msg.getSourceDeviceId());
		// Keying by device id lets Kafka's default partitioner place one device's messages on one
		// partition, which keeps them in order.
		publishMessage(topic, msg.getSourceDeviceId(), new CacheMsgWrap(msg));
	}

	/**
	 * 发布消息
	 */
	private void publishMessage(String topic, String key, Object data) {
		long startTime = System.currentTimeMillis();

		KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, data);

		// Send failures are logged and swallowed, so processMsg returns normally even when nothing
		// was published.
		try {
			producer.send(kafkaMsg);
		} catch (Exception e) {
			LOGGER.error("===>the Method[publishMessage] is error!!");
			LOGGER.error(e.toString(), e);
		}

		LOGGER.info("the Method[publishMessage] is cost[{}] ", (System.currentTimeMillis() - startTime));
	}

	@Override
	public void sendMsg(IMsg msg) {
		msgSender.sendToQueue(msg);
	}

}
