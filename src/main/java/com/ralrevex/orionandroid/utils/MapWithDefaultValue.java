/*
 * HashMap whose get returns a fixed default instead of null, both for absent keys and for keys
 * mapped to null; containsKey and the other lookups keep HashMap behaviour.
 */
package com.ralrevex.orionandroid.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class MapWithDefaultValue<K, V> extends HashMap<K, V> {

	private final V defaultValue;

	public MapWithDefaultValue(V defaultValue) {
		super();
		this.defaultValue = defaultValue;
	}

	public MapWithDefaultValue(int initialCapacity, V defaultValue) {
		super(initialCapacity);
		this.defaultValue = defaultValue;
	}

	public MapWithDefaultValue(Map<? extends K, ? extends V> initialMap, V defaultValue) {
		super(initialMap);
		this.defaultValue = defaultValue;
	}

	public MapWithDefaultValue(int initialCapacity, float loadFactor, V defaultValue) {
		super(initialCapacity, loadFactor);
		this.defaultValue = defaultValue;
	}

	@Override
	@NonNull
	public V get(Object key) {
		// The @NonNull promise holds only when defaultValue itself is non-null.
		V result = super.get(key);
		return result == null ? defaultValue : result;
	}
}
