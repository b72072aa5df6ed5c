/*
 * Names three process states as enum constants: active, ended and intermited.
 */
package com.dalvelia.workflow.impl.jbpm4.constant;

public enum ProcessState{
		active,ended,intermited
}
