/*
 * Static entry point that turns a tenant id into a DssFactorSpec filter spec.
 */
package com.valdanix.platform.mns.dsl.dssfactor;

import java.util.Map;

public final class DssFactors {

  private DssFactors() {}

  public static DssFactorSpec from(String tenantId, Map<String, String> params) {
    return new DssFactorSpec(tenantId);
  }
}
