/*
 * Filters Kafka messages by device code. A message passes when its received key is one of the
 * device codes that the remote device client lists for the configured tenant. The code set is
 * fetched lazily on the first message and kept for the life of the processor. A failed fetch
 * leaves it null, so that message is rejected and the next message retries the fetch.
 */
package com.valdanix.platform.mns.dsl.dssfactor;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.basic.BaseInfoDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.mns.dsl.AbstractMessageFilterProcessor;
import com.valdanix.platform.mns.service.SpringBeanRegistryUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

class DssFactorsDataMessageFilterProcessor extends AbstractMessageFilterProcessor {

  private static final Logger log = LoggerFactory.getLogger(DssFactorsDataMessageFilterProcessor.class);

  private String tenantId;

  /**
   * Null until the first successful fetch; after that it is never reassigned.
   */
  private volatile Set<String> deviceCodes;

  DssFactorsDataMessageFilterProcessor(String tenantId) {
    Assert.hasText(tenantId, "Tenant id must not be empty");
    this.tenantId = tenantId;
  }

  @Override
  public Boolean processMessage(Message<?> message) {
    MessageHeaders headers = message.getHeaders();
    // Messages without a Kafka key cannot be matched and are rejected before any remote call.
    String msgKey = (String) headers.get("kafka_receivedMessageKey");
    if (msgKey == null) {
      log.warn("No message key found in the message: {}", message.getPayload());
      return false;
    }

    // Every call takes the synchronized lock, even after the set has loaded.
    Set<String> deviceCodes = resolveDeviceCodes(tenantId);
    if (deviceCodes == null) {
      return false;
    }
    boolean cs = deviceCodes.contains(msgKey);
    if (cs) {
      log.debug("Message matched, tenant id {}, device code {}", tenantId, msgKey);
    } else {
      log.debug("tenant id {} contains no such device code {}", tenantId, msgKey);
    }

    return cs;
  }

  /**
   * Only the first successful call queries the client. A result code other than 0 leaves the field
   * null, and null is returned. A null device list becomes an empty set, so every later message is
   * rejected without another fetch.
   */
  private synchronized Set<String> resolveDeviceCodes(String tenantId) {
    if (deviceCodes == null) {
      IDisDeviceFeignClient deviceClient = SpringBeanRegistryUtils.getDeviceClient();
      RestResultDto<List<DeviceDto>> deviceResult = deviceClient.findList(null, null, tenantId, null);

      if (deviceResult.getResult() == 0) {
        List<DeviceDto> devices = deviceResult.getData();
        if (devices != null) {
          // For example, devices with codes "A" and "B" give {"A","B"}, so key "A" passes and "C"
          // fails.
          deviceCodes = devices.stream().map(BaseInfoDto::getCode).collect(Collectors.toSet());
          log.info("Tenant id: {}, device codes: {}", tenantId, StringUtils.collectionToCommaDelimitedString(deviceCodes));
        } else {
          deviceCodes = Collections.emptySet();
          log.info("Tenant id: {}, no device codes found.", tenantId);
        }
      } else {
        log.error("Remote server has some error, error code {}, error message {}",
            deviceResult.getResult(), deviceResult.getMsg());
      }
    }
    return deviceCodes;
  }
}
