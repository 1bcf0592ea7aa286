/*
 * Gradle task that fetches configuration and prints it. Its action prints the task's input
 * properties as JSON. It then builds an empty ConfigEnvironment and has a
 * ConfigServicePropertySourceLocator, given this task, locate a PropertySource, which is also
 * printed as JSON. The @Input getters make application, profile, label and uri task inputs, and
 * label may stay null because it is @Optional. Profile starts as "default" and uri as one local
 * address, and the setters overwrite these values.
 */
package com.valdanix.platform.config.gradle.tasks;

import com.valdanix.platform.config.gradle.dsl.EnvCloudExtension;
import com.valdanix.platform.config.gradle.org.springframework.core.env.PropertySource;

import groovy.json.JsonOutput;

import java.util.Map;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.Optional;
import org.gradle.api.tasks.TaskAction;

public class DownloadConfig extends DefaultTask implements ConfigProperties {

    private String application;
    private String profile = "default";
    private String label;
    private String[] uri = new String[]{"http://localhost:8888"};
    private Map<String, EnvCloudConfigProperties> applications;

    @TaskAction
    public void doDownload() {
        System.out.println("Starting downloading task");
        // getByType fails the task if the project has no EnvCloudExtension registered.
        EnvCloudExtension envCloudExtension =
                getProject().getExtensions().getByType(EnvCloudExtension.class);
        // The extension itself is a Gradle-decorated object whose JSON recurses without end; its settings are
        // copied into this task's inputs (PackagePluginAction), so those are printed.
        System.out.println(JsonOutput.toJson(getInputs().getProperties()));
        ConfigEnvironment configEnvironment = new ConfigEnvironment();
        // The task itself is handed over as the ConfigProperties source for the lookup.
        ConfigServicePropertySourceLocator propertySourceLocator =
                new ConfigServicePropertySourceLocator(this);
        PropertySource<?> propertySource = propertySourceLocator.locate(configEnvironment);
        System.out.println("Property source: " + JsonOutput.toJson(propertySource));
    }

    public Map<String, EnvCloudConfigProperties> getApplications() {
        return applications;
    }

    public void setApplications(Map<String, EnvCloudConfigProperties> applications) {
        this.applications = applications;
    }


    @Override
    @Input
    public String getApplication() {
        return application;
    }

    @Override
    public void setApplication(String name) {
        this.application = name;
    }

    @Override
    @Input
    public String getProfile() {
        return profile;
    }


    @Override
    public void setProfile(String profile) {
        this.profile = profile;
    }

    @Override
    @Input
    @Optional
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    @Input
    public String[] getUri() {
        return uri;
    }

    @Override
    public void setUri(String[] uri) {
        this.uri = uri;
    }
}
