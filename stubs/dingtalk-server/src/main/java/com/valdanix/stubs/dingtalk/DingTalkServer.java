package com.valdanix.stubs.dingtalk;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Stand-in for DingTalk's open API (oapi), the sign-in and directory service CRM calls through
 * the DingTalk SDK. It serves access tokens, departments, department members, user details and
 * scan-code sign-in from the small directory in directory.json. Start it with
 * mvn -q -B -f stubs/dingtalk-server/pom.xml spring-boot:run (port 8123).
 */
@SpringBootApplication
public class DingTalkServer implements WebMvcConfigurer {
    public static void main(String[] args) {
        SpringApplication.run(DingTalkServer.class, args);
    }

    /**
     * DingTalk always answers JSON; the SDK's Accept header (text/xml, text/javascript) is ignored.
     */
    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        configurer.ignoreAcceptHeader(true).defaultContentType(MediaType.APPLICATION_JSON);
    }
}
