/*
 * Wraps a request's parameter map so the first value of a name can be read, and collects the
 * process variables submitted along with it.
 */
package com.dalvelia.workflow.core.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单提交的参数与随之提交给流程的变量
 */
public class Parameter {

	private Map<String, String[]> parameterMap;

	private Map<String, Serializable> variables = new HashMap<String, Serializable>();

	/**
	 * @param parameterMap 请求参数，如request.getParameterMap()
	 */
	public Parameter(Map<String, String[]> parameterMap) {
		this.parameterMap = parameterMap;
	}

	/**
	 * 参数的第一个值，没有时返回null
	 */
	public String getParameter(String name) {
		// A null map, a missing name or an empty value array each give null.
		String[] values = parameterMap == null ? null : parameterMap.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	public void addVariable(String name, Serializable value) {
		variables.put(name, value);
	}

	public Map<String, Serializable> getVariables() {
		// Returns the live map, so a caller's changes go into this object's variables.
		return variables;
	}
}
