package com.valdanix.platform.config.maven;

/**
 * One entry of the downloadConfig goal's applications: application name and profile (else the goal's profile).
 */
public class ConfigProperties {

	private String application;
	private String profile;

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}
}
