/*
 * Static entry point that turns a tenant id into an AnsAlertSpec filter spec.
 */
package com.valdanix.platform.mns.dsl.ansalert;

import java.util.Map;

public class AnsAlerts {

  static final String TENANT_ID = "tenantId";

  private AnsAlerts() {}

  public static AnsAlertSpec from(String tenantId, Map<String, String> params) {
    return new AnsAlertSpec(tenantId);
  }
}
