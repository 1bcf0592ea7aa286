/*
 * Enables the EnableVortexAutoTest support only when the Spring profile lan is active.
 */
package com.valdanix.platform.device.cloud.web.config;

import com.valdanix.tool.autotest.annotations.EnableVortexAutoTest;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@EnableVortexAutoTest
@Profile({"lan"})
public class VortexAutoTestConfig {
}
