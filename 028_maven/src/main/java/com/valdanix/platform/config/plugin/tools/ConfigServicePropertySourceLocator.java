/*
 * Downloads the configuration of several applications from a Spring Cloud Config server into one
 * composite. Each configured application is fetched in list order. An application's own profile is
 * used when it has one, otherwise the shared profile applies. The label and server URIs are shared
 * by all applications. A failing application aborts locate with an exception instead of being
 * skipped.
 */
package com.valdanix.platform.config.plugin.tools;

import com.valdanix.platform.config.gradle.org.springframework.cloud.config.environment.Environment;
import com.valdanix.platform.config.gradle.org.springframework.cloud.config.environment.PropertySource;
import com.valdanix.platform.config.gradle.org.springframework.core.env.CompositePropertySource;
import com.valdanix.platform.config.gradle.org.springframework.core.env.MapPropertySource;
import com.valdanix.platform.config.gradle.org.springframework.http.HttpEntity;
import com.valdanix.platform.config.gradle.org.springframework.http.HttpHeaders;
import com.valdanix.platform.config.gradle.org.springframework.http.HttpMethod;
import com.valdanix.platform.config.gradle.org.springframework.http.MediaType;
import com.valdanix.platform.config.gradle.org.springframework.util.StringUtils;
import com.valdanix.platform.config.gradle.org.springframework.web.client.RestClientException;
import com.valdanix.platform.config.gradle.org.springframework.web.client.RestTemplate;
import com.valdanix.platform.config.maven.ConfigProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Downloads the listed applications' property sources from a Spring Cloud Config server into one composite.
 */
public class ConfigServicePropertySourceLocator {

	/**
	 * Shared settings: fallback profile, label and the server URIs.
	 */
	private final ConfigPropertiesAware properties;
	private final RestTemplate restTemplate = new RestTemplate();

	public ConfigServicePropertySourceLocator(ConfigPropertiesAware properties) {
		this.properties = properties;
	}

	/**
	 * GET {uri}/{application}/{profile}[/{label}] for each application, trying the URIs in turn; the first
	 * application's sources take precedence.
	 */
	@SuppressWarnings("unchecked")
	public CompositePropertySource locate(List<ConfigProperties> applications) {
		CompositePropertySource composite = new CompositePropertySource("configService");
		// An empty list gives an empty composite without any request. A listed name appears as
		// often as it is listed.
		for (ConfigProperties application : applications) {
			// A blank profile, whether null or only spaces, falls back to the shared profile.
			String profile = StringUtils.hasText(application.getProfile()) ? application.getProfile()
					: properties.getProfile();
			// An exception here ends locate, so sources from earlier applications are not
			// returned.
			Environment environment = fetch(application.getApplication(), profile, properties.getLabel());
			// Each application's sources are added after those of the applications before it.
			for (PropertySource source : environment.getPropertySources()) {
				composite.addPropertySource(
						new MapPropertySource(source.getName(), (Map<String, Object>) source.getSource()));
			}
		}
		return composite;
	}

	private Environment fetch(String application, String profile, String label) {
		// Checked for each application before its request.
		if (!StringUtils.hasText(application)) {
			throw new IllegalArgumentException("No application name given for the config server");
		}
		String path = "/{application}/{profile}";
		Object[] args = new Object[] {application, profile};
		if (StringUtils.hasText(label)) {
			path += "/{label}";
			// The label goes through Environment.denormalize before it becomes a path segment.
			args = new Object[] {application, profile, Environment.denormalize(label)};
		}
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
		String[] uris = properties.getUri();
		RestClientException failure = null;
		// URIs are tried in order, and the first non-null body is returned.
		for (String uri : uris) {
			// A trailing slash is dropped so the joined path has no double slash.
			String base = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
			try {
				Environment environment = restTemplate.exchange(base + path, HttpMethod.GET,
						new HttpEntity<Void>(headers), Environment.class, args).getBody();
				if (environment != null) {
					return environment;
				}
			} catch (RestClientException e) {
				// Only the last exception is kept as the cause.
				failure = e;
			}
		}
		// Thrown when no URI gave a body. If none threw, the message has no error text and the
		// cause is null.
		throw new IllegalStateException("Could not download the configuration of " + application + " (profile "
				+ profile + (StringUtils.hasText(label) ? ", label " + label : "") + ") from "
				+ Arrays.toString(uris) + (failure != null ? ": " + failure.getMessage() : ""), failure);
	}
}
