package com.valdanix.stubs.config;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.config.server.EnableConfigServer;

/**
 * Stands in for the platform's configuration service: the real Spring Cloud Config server, run on
 * localhost:8888 with the native profile, serving the files under classpath:/config-repo/ (see
 * application.yml). The build plug-ins 027_gradle and 028_maven download configuration from it.
 */
@SpringBootApplication
@EnableConfigServer
public class ConfigServerHost {

    public static void main(String[] args) {
        SpringApplication.run(ConfigServerHost.class, args);
    }
}
