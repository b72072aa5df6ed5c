package com.dalvelia.platform.permission.user.domain;

import com.dalvelia.platform.organization.organ.domain.Organ;
import com.dalvelia.platform.organization.userinfo.domain.UserInfo;

/**
 * A user account (SYS_USER); the person's details are in its UserInfo.
 */
public class User {

	private String userId;
	private Organ organ;
	private UserInfo userInfo;

	public String getUserId() {
		return userId;
	}

	public Organ getOrgan() {
		return organ;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
