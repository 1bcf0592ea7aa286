/*
 * Process-wide registry of MnsService instances in a shared static concurrent map. Names are
 * lower-cased on every access, so lookups ignore case; lookup returns null for unknown names.
 */
package com.valdanix.platform.mns.service;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface MnsServiceRegistry {

	Map<String, MnsService> map = new ConcurrentHashMap<>();

	static MnsService lookup(String name) {
		return map.get(name.toLowerCase());
	}

	static void register(String name, MnsService service) {
		map.put(name.toLowerCase(), service);
	}

	static void remove(String name) {
		map.remove(name.toLowerCase());
	}


	static Collection<MnsService> services(){
		return map.values();
	}
}
