/*
 * Stores string values in a two-level map, by group and then by key, creating the inner map on
 * first use. Writes hold the lock on the outer map.
 */
package app.state;

import java.util.LinkedHashMap;

public final class StateCache {
	public final LinkedHashMap<String, LinkedHashMap<String, String>> cache = new LinkedHashMap<>();

	public final void put(String group, String key, String value) {
		synchronized (this.cache) {
			LinkedHashMap<String, LinkedHashMap<String, String>> cache = this.cache;
			LinkedHashMap<String, String> linkedHashMap = cache.get(group);
			if (linkedHashMap == null) {
				linkedHashMap = new LinkedHashMap<>();
				cache.put(group, linkedHashMap);
			}
			// A repeated key in the same group overwrites its value but keeps its original
			// insertion position.
			linkedHashMap.put(key, value);
		}
	}
}
