/*
 * Downloads the configuration of a single application from a Spring Cloud Config server. locate
 * settles the profile first, then fetch sends the GET request. Each property source in the reply
 * is wrapped as a MapPropertySource and added to the composite in the order the server lists it.
 * The URIs are tried one after another. A blank application name, or a failure at every URI, ends
 * in an exception rather than an empty composite.
 */
package com.valdanix.platform.config.gradle.tasks;

import com.valdanix.platform.config.gradle.org.springframework.cloud.config.environment.PropertySource;
import com.valdanix.platform.config.gradle.org.springframework.core.env.CompositePropertySource;
import com.valdanix.platform.config.gradle.org.springframework.core.env.Environment;
import com.valdanix.platform.config.gradle.org.springframework.core.env.MapPropertySource;
import com.valdanix.platform.config.gradle.org.springframework.http.HttpEntity;
import com.valdanix.platform.config.gradle.org.springframework.http.HttpHeaders;
import com.valdanix.platform.config.gradle.org.springframework.http.HttpMethod;
import com.valdanix.platform.config.gradle.org.springframework.http.MediaType;
import com.valdanix.platform.config.gradle.org.springframework.util.StringUtils;
import com.valdanix.platform.config.gradle.org.springframework.web.client.RestClientException;
import com.valdanix.platform.config.gradle.org.springframework.web.client.RestTemplate;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Downloads one application's property sources from a Spring Cloud Config server into one composite.
 */
public class ConfigServicePropertySourceLocator {

    /**
     * Supplies the application, profile, label and server URIs.
     */
    private final ConfigProperties properties;
    /**
     * One RestTemplate serves every URI attempt made by this locator.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    public ConfigServicePropertySourceLocator(ConfigProperties properties) {
        this.properties = properties;
    }

    /**
     * GET {uri}/{application}/{profile}[/{label}], trying the URIs in turn; the environment's active (else
     * default) profiles are asked for when the properties name no profile.
     */
    @SuppressWarnings("unchecked")
    public CompositePropertySource locate(Environment environment) {
        // A profile set in the properties wins over the environment.
        String profile = properties.getProfile();
        if (!StringUtils.hasText(profile)) {
            // For example, active profiles {"dev","test"} are sent as "dev,test". With no active
            // profiles, the environment's default profiles are sent instead.
            String[] profiles = environment.getActiveProfiles().length > 0 ? environment.getActiveProfiles()
                    : environment.getDefaultProfiles();
            profile = StringUtils.arrayToCommaDelimitedString(profiles);
        }
        CompositePropertySource composite = new CompositePropertySource("configService");
        // Sources keep the server's order.
        for (PropertySource source : fetch(properties.getApplication(), profile, properties.getLabel())
                .getPropertySources()) {
            // The source map is cast unchecked to Map<String, Object>.
            composite.addPropertySource(
                    new MapPropertySource(source.getName(), (Map<String, Object>) source.getSource()));
        }
        return composite;
    }

    private com.valdanix.platform.config.gradle.org.springframework.cloud.config.environment.Environment fetch(
            String application, String profile, String label) {
        // Stops before any request is made.
        if (!StringUtils.hasText(application)) {
            throw new IllegalArgumentException("No application name given for the config server");
        }
        // RestTemplate fills the placeholders from args in order and URI-encodes the values.
        String path = "/{application}/{profile}";
        Object[] args = new Object[] {application, profile};
        if (StringUtils.hasText(label)) {
            path += "/{label}";
            // A label such as "feature/x" is sent as "feature(_)x", so it stays one path segment.
            args = new Object[] {application, profile, label.replace("/", "(_)")};
        }
        HttpHeaders headers = new HttpHeaders();
        // Asks the server for JSON, which is read into an Environment.
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        String[] uris = properties.getUri();
        RestClientException failure = null;
        // The first URI that returns a body wins, and the rest are not tried.
        for (String uri : uris) {
            String base = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
            try {
                com.valdanix.platform.config.gradle.org.springframework.cloud.config.environment.Environment result =
                        restTemplate.exchange(base + path, HttpMethod.GET, new HttpEntity<Void>(headers),
                                com.valdanix.platform.config.gradle.org.springframework.cloud.config.environment
                                        .Environment.class, args).getBody();
                // An empty body counts as no answer, and the next URI is tried.
                if (result != null) {
                    return result;
                }
            } catch (RestClientException e) {
                // Only the last exception is kept, and it becomes the cause below.
                failure = e;
            }
        }
        // Reached when every URI threw or returned no body, or when the list is empty. In that
        // case the cause is null and the message has no error text.
        throw new IllegalStateException("Could not download the configuration of " + application + " (profile "
                + profile + (StringUtils.hasText(label) ? ", label " + label : "") + ") from "
                + Arrays.toString(uris) + (failure != null ? ": " + failure.getMessage() : ""), failure);
    }
}
