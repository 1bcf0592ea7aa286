package com.valdanix.platform.config.plugin.tools;

import com.valdanix.platform.config.gradle.org.springframework.core.env.CompositePropertySource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Writes the effective properties of a composite property source as a nested YAML document.
 */
public class PropertySourceYamlConverter {

	/**
	 * Dotted names are nested; a name that is also the prefix of another stays dotted, so both keep their value.
	 */
	public String convert(CompositePropertySource propertySource) {
		String[] names = propertySource.getPropertyNames();
		Set<String> leaves = new HashSet<>(Arrays.asList(names));
		Map<String, Object> root = new LinkedHashMap<>();
		for (String name : names) {
			put(root, segments(name), 0, propertySource.getProperty(name), leaves);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}

	@SuppressWarnings("unchecked")
	private void put(Map<String, Object> map, List<String> segments, int from, Object value, Set<String> leaves) {
		if (from < segments.size() - 1 && !leaves.contains(String.join(".", segments.subList(0, from + 1)))) {
			Object child = map.computeIfAbsent(segments.get(from), k -> new LinkedHashMap<String, Object>());
			put((Map<String, Object>) child, segments, from + 1, value, leaves);
		} else {
			map.put(String.join(".", segments.subList(from, segments.size())), value);
		}
	}

	/** Splits a property name at the dots outside brackets ("a.b[x.y].c" gives a, b[x.y], c). */
	private List<String> segments(String name) {
		List<String> segments = new ArrayList<>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '.' && depth == 0) {
				segments.add(name.substring(start, i));
				start = i + 1;
			}
		}
		segments.add(name.substring(start));
		return segments;
	}
}
