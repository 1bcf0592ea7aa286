/*
 * Spring Integration DSL spec that builds the device-code filter processor once, at construction,
 * and returns that same instance from doGet.
 */
package com.valdanix.platform.mns.dsl.dssfactor;

import org.springframework.integration.dsl.MessageProcessorSpec;
import org.springframework.integration.handler.MessageProcessor;

public class DssFactorSpec extends MessageProcessorSpec<DssFactorSpec> {

  private DssFactorsDataMessageFilterProcessor processor;

  DssFactorSpec(String tenantId) {
    this.processor = new DssFactorsDataMessageFilterProcessor(tenantId);
  }

  @Override
  protected MessageProcessor<?> doGet() {
    return processor;
  }
}
