/*
 * Filters JSON string messages by tenant. A message passes only when the payload's tenant id field
 * equals the tenant id given at construction. Mismatches are logged at info level before the
 * message is rejected.
 */
package com.valdanix.platform.mns.dsl.ansalert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.platform.mns.dsl.AbstractMessageFilterProcessor;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;

class AnsAlertMessageFilterProcessor extends AbstractMessageFilterProcessor {

  private static final Logger log = LoggerFactory.getLogger(AnsAlertMessageFilterProcessor.class);

  private String tenantId;

  AnsAlertMessageFilterProcessor(String tenantId) {
    this.tenantId = tenantId;
  }

  @Override
  public Boolean processMessage(Message<?> message) {
    // A payload that is not a String fails this cast with a ClassCastException.
    String payload = (String) message.getPayload();
    JSONObject jsonObject = JSON.parseObject(payload);
    String tenantId = jsonObject.getString(AnsAlerts.TENANT_ID);
    // Objects.equals lets a null configured id match a payload with no tenant id field.
    boolean matched = Objects.equals(tenantId, this.tenantId);
    if (!matched) {
      log.info(
          "Ans alert message: {} will be ignored, because tenant ids are not equals, configured tenant id: {}, but message tenant id: {}",
          message.toString(), this.tenantId, tenantId);
    }
    return Objects.equals(tenantId, this.tenantId);
  }
}
