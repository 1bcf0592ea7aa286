/*
 * Registers the EnableVortexAutoTest annotation only when the "lan" Spring profile is active;
 * under any other profile this class is skipped.
 */
package com.valdanix.platform.device.cloud.config;

import com.valdanix.tool.autotest.annotations.EnableVortexAutoTest;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@EnableVortexAutoTest
@Profile({"lan"})
public class VortexAutoTestConfig {
}
