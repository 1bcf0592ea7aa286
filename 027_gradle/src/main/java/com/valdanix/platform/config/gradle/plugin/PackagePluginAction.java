/*
 * Runs once the project is evaluated, copying the envcloudConfig extension's settings and named
 * application entries onto the downloadConfig task.
 */
package com.valdanix.platform.config.gradle.plugin;

import com.valdanix.platform.config.gradle.dsl.EnvCloudExtension;
import com.valdanix.platform.config.gradle.tasks.DownloadConfig;
import com.valdanix.platform.config.gradle.tasks.EnvCloudConfigProperties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.gradle.api.Action;
import org.gradle.api.Project;

/**
 * 配置执行
 */
public class PackagePluginAction implements Action<Project> {
    @Override
    public void execute(Project project) {
        // Copies what the envcloudConfig block set into the downloadConfig task; unset values keep the task's.
        EnvCloudExtension extension = project.getExtensions().getByType(EnvCloudExtension.class);
        // This assumes EnvCloudConfigPlugin registered this task under this name and type, and
        // getByName throws if no such task exists.
        DownloadConfig task = (DownloadConfig) project.getTasks().getByName("downloadConfig");
        if (extension.getApplication() != null) {
            task.setApplication(extension.getApplication());
        }
        if (extension.getProfile() != null) {
            task.setProfile(extension.getProfile());
        }
        if (extension.getLabel() != null) {
            task.setLabel(extension.getLabel());
        }
        if (extension.getUri() != null) {
            task.setUri(extension.getUri());
        }
        // LinkedHashMap keeps the extension's order, and a repeated name overwrites the earlier
        // value but keeps its original position.
        Map<String, EnvCloudConfigProperties> applications = new LinkedHashMap<>();
        for (ConfigProperty configProperty : extension.getApplications()) {
            EnvCloudConfigProperties properties = new EnvCloudConfigProperties();
            // getOrNull leaves a field null when that entry's property was never set, instead of
            // failing.
            properties.setApplication(configProperty.getApplication().getOrNull());
            properties.setProfile(configProperty.getProfile().getOrNull());
            applications.put(configProperty.getName(), properties);
        }
        // Unlike the scalar fields, this always replaces the task's map, so no entries yields an
        // empty map.
        task.setApplications(applications);
    }
}
