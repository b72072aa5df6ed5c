/*
 * Accepts a member whose department equals the attached user's; if the attached user has no
 * department, no member passes.
 */
package com.dalvelia.workflow.impl.jbpm4.ext;

import com.dalvelia.workflow.core.model.UserFilter;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

/**
 * 同部门过滤器：只保留与关联用户（发起人）同一部门的组成员
 */
public class SameDepartmentFilter implements UserFilter {

	public boolean match(JbpmUser attachedUser, JbpmUser user) {
		return attachedUser.getDepartment() != null && attachedUser.getDepartment().equals(user.getDepartment());
	}
}
