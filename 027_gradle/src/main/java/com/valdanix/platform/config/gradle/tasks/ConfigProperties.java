/*
 * Defines paired getters and setters for an application name, profile, label and an array of URIs,
 * with no behaviour of its own.
 */
package com.valdanix.platform.config.gradle.tasks;

public interface ConfigProperties {
	public String getApplication();

	public String getProfile();

	public String getLabel();

	public String[] getUri();

	public void setApplication(String application);

	public void setProfile(String profile);

	public void setLabel(String label);

	public void setUri(String[] uri);
}
