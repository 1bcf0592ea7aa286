/*
 * Registers the envcloudConfig extension and the downloadConfig task, then schedules
 * PackagePluginAction to run after the build script is evaluated.
 */
package com.valdanix.platform.config.gradle.plugin;

import com.valdanix.platform.config.gradle.dsl.EnvCloudExtension;
import com.valdanix.platform.config.gradle.tasks.DownloadConfig;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * 环境配置助手插件，使用gradle进行项目开发
 **/
public class EnvCloudConfigPlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {
        createExtension(project);
        project.getTasks().create("downloadConfig", DownloadConfig.class);
        // This is deferred because the build script has not yet filled in the envcloudConfig block
        // when apply runs.
        project.afterEvaluate(new PackagePluginAction());
    }

    /**
     * 创建环境配置扩展 envcloudConfig
     * @param project
     */
    private void createExtension(Project project) {
        project.getExtensions().create("envcloudConfig", EnvCloudExtension.class, project);
    }

}
