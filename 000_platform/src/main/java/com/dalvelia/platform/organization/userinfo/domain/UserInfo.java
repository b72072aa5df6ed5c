/*
 * A user's details: id, name, email, department and the User account they belong to. Only getters
 * are declared.
 */
package com.dalvelia.platform.organization.userinfo.domain;

import com.dalvelia.platform.organization.department.domain.Department;
import com.dalvelia.platform.permission.user.domain.User;

/**
 * A user's details (SYS_USER_INFO).
 */
public class UserInfo {

	private String userInfoId;
	private String name;
	private String email;
	/**
	 * User.getUserInfo points back to this object, so the two entities reference each other.
	 */
	private Department department;
	private User user;

	public String getUserInfoId() {
		return userInfoId;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public Department getDepartment() {
		return department;
	}

	public User getUser() {
		return user;
	}
}
