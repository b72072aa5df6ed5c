package com.dalvelia.common.db.builder;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for building where clauses.
 */
public class ConditionBuildUtils {

	/**
	 * Appends " and (condition)" to a where clause; a blank condition appends nothing.
	 */
	public static void appendCondition(StringBuilder sb, String condition) {
		if (StringUtils.isNotBlank(condition)) {
			sb.append(" and (").append(condition).append(')');
		}
	}
}
