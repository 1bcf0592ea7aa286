/*
 * Runs the plugin in a real Gradle process. It writes a build.gradle into a temporary directory
 * that puts the built plugin on the buildscript classpath, applies it by id and fills
 * envcloudConfig. It then runs downloadConfig and checks the printed JSON. A config server stub
 * must be running.
 */
package com.valdanix.platform.config.gradle.plugin;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs downloadConfig of a build applying the plugin in the host's Gradle (Debian's gradle 4.4.1; its
 * ProjectBuilder and TestKit client do not run on JDK 17) against the config server of stubs/config-server.
 */
class EnvCloudConfigPluginTest {

    @TempDir
    File projectDir;

    @Test
    void downloadConfigPrintsTheConfigurationTheExtensionNames() throws Exception {
        // The string becomes the body of the envcloudConfig block in the generated script.
        String output = runDownloadConfig("application = 'ams'; profile = 'dev'; label = 'master'");
        assertThat(output).contains("\"application\":\"ams\"", "\"profile\":\"dev\"",
                "\"server.port\":8101", "\"logging.level.com.valdanix\":\"debug\"");
    }

    @Test
    void downloadConfigRunsWithoutALabel() throws Exception {
        // With no label, the request path ends at the profile.
        String output = runDownloadConfig("application = 'ams'; profile = 'dev'");
        assertThat(output).contains("\"application\":\"ams\"", "\"server.port\":8101");
    }

    private String runDownloadConfig(String envcloudConfig) throws Exception {
        // The plugin's own classes come first, followed by its dependencies listed in
        // target/plugin-classpath.txt. Each entry is quoted as a Groovy string for files(...).
        StringBuilder classpath = new StringBuilder("'" + new File("target/classes").getAbsolutePath() + "'");
        for (String entry : new String(Files.readAllBytes(Paths.get("target/plugin-classpath.txt")),
                StandardCharsets.UTF_8).trim().split(File.pathSeparator)) {
            classpath.append(", '").append(entry).append("'");
        }
        Files.write(projectDir.toPath().resolve("build.gradle"), ("buildscript { dependencies { classpath files("
                + classpath + ") } }\n"
                + "apply plugin: 'com.valdanix.envcloud-config'\n"
                + "envcloudConfig { " + envcloudConfig + " }\n")
                .getBytes(StandardCharsets.UTF_8));

        // -q keeps mostly the task's own output. --offline and --no-daemon make each run a fresh
        // process that needs no network. Merging stderr puts failures into the captured text.
        Process gradle = new ProcessBuilder("gradle", "-q", "--offline", "--no-daemon", "downloadConfig")
                .directory(projectDir).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Output is drained before waitFor, because a full pipe could otherwise stall the child
        // process.
        try (InputStream in = gradle.getInputStream()) {
            byte[] buffer = new byte[8192];
            // Reading continues until the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                output.write(buffer, 0, n);
            }
        }
        // Fails if Gradle has not exited within five minutes.
        assertThat(gradle.waitFor(5, TimeUnit.MINUTES)).isTrue();

        // On a non-zero exit, Gradle's whole output appears in the assertion message.
        assertThat(gradle.exitValue()).as(output.toString()).isZero();
        return output.toString();
    }
}
