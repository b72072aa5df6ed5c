/*
 * Logs a throwable at error level with its message and stack trace.
 */
package com.dalvelia.common.lang;

import org.slf4j.Logger;

/**
 * Logging shortcuts.
 */
public class LogUtils {

	public static void error(Throwable e, Logger logger) {
		logger.error(e.getMessage(), e);
	}
}
