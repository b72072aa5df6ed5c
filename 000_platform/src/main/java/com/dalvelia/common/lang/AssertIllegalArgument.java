/*
 * Argument checks; isNotNull throws IllegalArgumentException through commons-lang Validate on
 * null.
 */
package com.dalvelia.common.lang;

import org.apache.commons.lang.Validate;

/**
 * Argument checks that throw IllegalArgumentException.
 */
public class AssertIllegalArgument {

	public static void isNotNull(Object o) {
		Validate.notNull(o, "argument must not be null");
	}
}
