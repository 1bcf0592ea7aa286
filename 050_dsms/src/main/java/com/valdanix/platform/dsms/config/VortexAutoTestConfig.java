/*
 * Turns on EnableVortexAutoTest only when the lan Spring profile is active; the class declares no
 * beans.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.tool.autotest.annotations.EnableVortexAutoTest;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@EnableVortexAutoTest
@Profile("lan")
public class VortexAutoTestConfig {

}
