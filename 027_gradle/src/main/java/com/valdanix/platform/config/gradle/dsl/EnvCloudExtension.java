/*
 * Gradle extension object that a build script fills through the envcloudConfig block. Plain
 * properties hold the config server settings. A named container holds per-application entries,
 * which the script can configure by name inside an applications block.
 */
package com.valdanix.platform.config.gradle.dsl;

import com.valdanix.platform.config.gradle.plugin.ConfigProperty;

import org.gradle.api.Action;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.Project;

/**
 * The envcloudConfig extension: the build's config server settings (application, profile, label, uri, applications).
 */
public class EnvCloudExtension {

    private String application;
    private String profile;
    private String label;
    /**
     * Several config server URIs can be given.
     */
    private String[] uri;
    /**
     * Created once in the constructor and never replaced, so the script only adds entries to it.
     */
    private final NamedDomainObjectContainer<ConfigProperty> applications;

    public EnvCloudExtension(Project project) {
        // The factory turns each name used in the script's applications block into a
        // ConfigProperty with that name and the project's object factory.
        this.applications = project.container(ConfigProperty.class,
                name -> new ConfigProperty(name, project.getObjects()));
    }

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String[] getUri() {
        return uri;
    }

    public void setUri(String[] uri) {
        this.uri = uri;
    }

    public NamedDomainObjectContainer<ConfigProperty> getApplications() {
        return applications;
    }

    /**
     * Runs the script's closure against the same container that getApplications returns.
     */
    public void applications(Action<? super NamedDomainObjectContainer<ConfigProperty>> action) {
        action.execute(applications);
    }
}
