/*
 * Accepts a member whose organ equals the attached user's; a null organ on the attached user
 * rejects every member.
 */
package com.dalvelia.workflow.impl.jbpm4.ext;

import com.dalvelia.workflow.core.model.UserFilter;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

/**
 * 同单位过滤器：只保留与关联用户（发起人）同一单位的组成员
 */
public class SameOrganFilter implements UserFilter {

	public boolean match(JbpmUser attachedUser, JbpmUser user) {
		return attachedUser.getOrgan() != null && attachedUser.getOrgan().equals(user.getOrgan());
	}
}
