/*
 * A department with an id and a name, exposed through getters only.
 */
package com.dalvelia.platform.organization.department.domain;

/**
 * A department (SYS_DEPARTMENT).
 */
public class Department {

	private String departmentId;
	private String departmentName;

	public String getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}
}
