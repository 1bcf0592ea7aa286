/*
 * Holds a name plus two Gradle String properties, application and profile, both built from the
 * ObjectFactory given to the constructor. The setters call set on these held Property objects
 * rather than replacing them, so anyone holding a Property from a getter sees later values.
 */
package com.valdanix.platform.config.gradle.plugin;

import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.Property;

public class ConfigProperty {

    private String name;

    public ConfigProperty(String name, ObjectFactory objectFactory) {
        this.name = name;
        // These must exist before any setter runs, since each setter writes into this object.
        this.application = objectFactory.property(String.class);
        this.profile = objectFactory.property(String.class);
    }

    /**
     * the application name for config server
     */
    private Property<String> application;

    /**
     * active profiles
     */
    private Property<String> profile;

    public void setApplication(String application) {
        this.application.set(application);
    }

    public String getName() {
        return this.name;
    }

    public Property<String> getApplication() {
        return application;
    }

    public void setProfile(String profile) {
        this.profile.set(profile);
    }

    public Property<String> getProfile() {
        return profile;
    }
}
