package com.dalvelia.common.lang;

/**
 * Text helpers: those of commons-lang.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
