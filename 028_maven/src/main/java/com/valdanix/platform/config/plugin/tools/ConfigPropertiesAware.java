package com.valdanix.platform.config.plugin.tools;

/**
 * Settings a build plug-in gives the config server locator: application, profile, label and server URIs.
 */
public interface ConfigPropertiesAware {

	String getApplication();

	String getProfile();

	String getLabel();

	String[] getUri();
}
