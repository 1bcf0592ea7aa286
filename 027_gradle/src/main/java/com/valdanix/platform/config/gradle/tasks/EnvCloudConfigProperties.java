package com.valdanix.platform.config.gradle.tasks;

import java.io.Serializable;

/**
 * One named application of the downloadConfig task: application name and profile, taken from the extension.
 */
public class EnvCloudConfigProperties implements Serializable {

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
