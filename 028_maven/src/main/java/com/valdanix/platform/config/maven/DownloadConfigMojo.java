/*
 * Maven goal that, unless skipped, fetches configuration for the listed applications through a
 * locator built from this mojo's profile, label and URIs. It then renders the returned composite
 * property source as YAML and writes it to application-<profile>.yml in the output directory. The
 * application list goes straight to locate rather than through the accessors.
 */
package com.valdanix.platform.config.maven;

import com.valdanix.platform.config.gradle.org.springframework.core.env.CompositePropertySource;
import com.valdanix.platform.config.plugin.tools.ConfigPropertiesAware;
import com.valdanix.platform.config.plugin.tools.ConfigServicePropertySourceLocator;
import com.valdanix.platform.config.plugin.tools.PropertySourceYamlConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;

/**
 * Runs in the compile phase by default, so with the default output directory the YAML lands beside
 * the compiled classes.
 */
@Mojo(name = "downloadConfig", defaultPhase = LifecyclePhase.COMPILE)
public class DownloadConfigMojo extends AbstractMojo implements ConfigPropertiesAware {

	@Parameter(defaultValue = "${project.build.directory}/classes", required = true)
	private File outputDirectory;
	
	@Parameter(property = "envcloud.config.profile", defaultValue = "default")
	private String profile;
	
	/**
	 * Optional, so getLabel may return null.
	 */
	@Parameter(required = false)
	private String label;
	
	@Parameter(required = true)
	private String[] uri;
	
	@Parameter(property = "envcloud.config.skip", defaultValue = "false")
	private boolean skip;
	
	@Parameter(required = true)
	private List<ConfigProperties> applications;
	
	public void execute() throws MojoExecutionException, MojoFailureException {
		if (this.isSkip()) {
			getLog().info("download config is skipped");
			return;
		}
		
		getLog().info("profile: " + this.getProfile());
		
		ConfigServicePropertySourceLocator locator = new ConfigServicePropertySourceLocator(this);
		CompositePropertySource cps = locator.locate(this.applications);
		
		PropertySourceYamlConverter converter = new PropertySourceYamlConverter();
		String yamlText = converter.convert(cps);
		
		File parent = getOutputDirectory();
		// With the default profile "default" this yields application-default.yml, and an existing
		// file of that name is overwritten.
		File outFile = new File(parent, "application-"+this.getProfile() + ".yml");
		try(FileOutputStream fos = new FileOutputStream(outFile)) {
			fos.write(yamlText.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new MojoExecutionException(e.getMessage(), e.getCause());
		} 
	}
	
	/**
	 * Creates the directory tree when absent so the stream in execute can open its file there.
	 */
	private File getOutputDirectory() {
		if (!this.outputDirectory.exists()) {
			this.outputDirectory.mkdirs();
		}
		return this.outputDirectory;
	}

	public boolean isSkip() {
		return skip;
	}

	/**
	 * Applications reach the locator as the list given to locate, so this accessor has no backing
	 * field and throws if called.
	 */
	@Override
	public String getApplication() {
		throw new UnsupportedOperationException("No application field available");
	}

	@Override
	public String getProfile() {
		return profile;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String[] getUri() {
		return uri;
	}
}
