/*
 * Spring Integration DSL spec that builds the tenant-id JSON filter processor once, at
 * construction, and returns that same instance from doGet.
 */
package com.valdanix.platform.mns.dsl.ansalert;

import org.springframework.integration.dsl.MessageProcessorSpec;
import org.springframework.integration.handler.MessageProcessor;

public class AnsAlertSpec extends MessageProcessorSpec<AnsAlertSpec> {

  private AnsAlertMessageFilterProcessor processor;

  AnsAlertSpec(String tenantId) {
    this.processor = new AnsAlertMessageFilterProcessor(tenantId);
  }

  @Override
  protected MessageProcessor<?> doGet() {
    return processor;
  }
}
