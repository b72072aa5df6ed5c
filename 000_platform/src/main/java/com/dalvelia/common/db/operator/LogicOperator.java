package com.dalvelia.common.db.operator;

/**
 * How a condition joins the ones before it.
 */
public enum LogicOperator {
	AND, OR
}
