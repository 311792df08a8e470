/*
 * Wraps a HashMap so entries can be added through chained put calls; build returns that same map
 * rather than a copy.
 */
package net.calrovex.android.common.util;

import java.util.HashMap;

public class GZHashMapBuilder<K, V> {

	/**
	 * Either created fresh or supplied by the caller. It is the instance build hands out, so puts
	 * made after build still change it.
	 */
	private HashMap<K, V> map;

	public GZHashMapBuilder() {
		this(new HashMap<K, V>());
	}

	public GZHashMapBuilder(HashMap<K, V> map) {
		this.map = map;
	}

	public GZHashMapBuilder<K, V> put(K key, V value) {
		map.put(key, value);
		return this;
	}

	public HashMap<K, V> build() {
		return map;
	}
}
