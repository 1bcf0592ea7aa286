package com.valdanix.platform.config.gradle.tasks;

import com.valdanix.platform.config.gradle.org.springframework.core.env.AbstractEnvironment;

/**
 * default empty config environment
 */
public class ConfigEnvironment extends AbstractEnvironment {
}
