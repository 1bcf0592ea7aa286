/*
 * Turns on the Vortex auto-test feature only while the Spring "default" profile is active, meaning
 * no other profile is set.
 */
package com.valdanix.platform.dis.config;

import com.valdanix.tool.autotest.annotations.EnableVortexAutoTest;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@EnableVortexAutoTest
@Profile("default") // test 环境不做自动化测试
public class VortexAutoTestConfig {
}
