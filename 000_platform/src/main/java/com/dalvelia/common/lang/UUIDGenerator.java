package com.dalvelia.common.lang;

import java.util.UUID;

/**
 * Random UUIDs.
 */
public class UUIDGenerator {

	/**
	 * A random UUID as 32 hex digits, without dashes.
	 */
	public static String generateUUID32() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
