package com.valdanix.platform.config.gradle.plugin;

import org.gradle.api.Action;
import org.gradle.api.Project;

/**
 * 配置执行
 */
public class PackagePluginAction implements Action<Project> {
    /**
     * Gradle supplies the project this action was registered against.
     */
    @Override
    public void execute(Project project) {

    }
}
