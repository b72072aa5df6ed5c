package com.dalvelia.common.lang;

import java.util.Collection;

/**
 * Emptiness tests over texts and collections.
 */
public class LangUtils {

	/**
	 * True for null, an empty text or an empty collection.
	 */
	public static boolean isEmpty(Object o) {
		return o == null || o instanceof CharSequence && ((CharSequence) o).length() == 0
				|| o instanceof Collection && ((Collection<?>) o).isEmpty();
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
