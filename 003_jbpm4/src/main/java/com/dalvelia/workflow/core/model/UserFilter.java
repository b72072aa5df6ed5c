package com.dalvelia.workflow.core.model;

import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

/**
 * 组用户过滤器：组内成员只有与关联用户（如流程发起人）匹配时才成为候选人。
 * 在容器中注册为Bean，Bean ID即过滤器ID。
 */
public interface UserFilter {

	/**
	 * @param attachedUser 关联用户，只带有ID、部门和单位
	 * @param user 组内成员
	 */
	public boolean match(JbpmUser attachedUser, JbpmUser user);
}
