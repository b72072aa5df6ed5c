package com.dalvelia.common.structure.map;

import java.util.HashMap;

/**
 * HashMap whose putChain returns the map, so puts can be chained.
 */
public class HashChainMap extends HashMap<String, Object> {

	public HashChainMap putChain(String key, Object value) {
		put(key, value);
		return this;
	}
}
