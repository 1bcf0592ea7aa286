/*
 * Runs the Maven downloadConfig goal directly. Fields that Maven would inject are set by
 * reflection, and execute is called. The YAML file written for the profile is then read back and
 * its nested values checked.
 */
package com.valdanix.platform.config.maven;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.test.util.ReflectionTestUtils;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs the downloadConfig goal against the config server of stubs/config-server (localhost:8888).
 */
class DownloadConfigMojoTest {

    @TempDir
    File outputDirectory;

    @Test
    @SuppressWarnings("unchecked")
    void writesTheApplicationsConfigurationForTheProfileAsYaml() throws Exception {
        // No profile is set on the entry, so the goal's profile "dev" is used for it.
        ConfigProperties ams = new ConfigProperties();
        ams.setApplication("ams");
        DownloadConfigMojo mojo = new DownloadConfigMojo();
        // Sets the private fields that Maven would normally inject.
        ReflectionTestUtils.setField(mojo, "outputDirectory", outputDirectory);
        ReflectionTestUtils.setField(mojo, "profile", "dev");
        ReflectionTestUtils.setField(mojo, "uri", new String[] {"http://localhost:8888"});
        ReflectionTestUtils.setField(mojo, "applications", Collections.singletonList(ams));

        mojo.execute();

        Map<String, Object> yaml;
        // The test expects the file to be named after the profile: application-dev.yml for "dev".
        try (InputStream in = new FileInputStream(new File(outputDirectory, "application-dev.yml"))) {
            yaml = new Yaml().load(in);
        }
        // ams.yml, ams-dev.yml and the shared application.yml, the profile's file winning
        assertThat((Map<String, Object>) yaml.get("server")).containsEntry("port", 8101);
        // logging.level.com.valdanix is nested at every dot, so "com" maps to {valdanix: debug}.
        assertThat((Map<String, Object>) ((Map<String, Object>) yaml.get("logging")).get("level"))
                .containsEntry("com", Collections.singletonMap("valdanix", "debug"));
        assertThat((Map<String, Object>) yaml.get("kafka")).containsEntry("bootstrapServers", "localhost:9092");
    }
}
