/*
 * Declares lookups of a group's members passed through the UserFilter beans bound to that group,
 * and a call that replaces a group's bound users and filters together.
 */
package com.dalvelia.workflow.core.service;

import com.dalvelia.workflow.core.model.UserFilter;

import java.util.List;
import java.util.Map;

/**
 * 用户组服务：组成员、组过滤器的绑定与查询
 */
public interface GroupService<G, U> {

	/**
	 * 组内经过该组过滤器筛选后的成员
	 * @param attachedUser 过滤器比较的关联用户
	 */
	public List<U> findUsersByGroup(String groupId, U attachedUser);

	/**
	 * 所有过滤器，键为过滤器ID
	 */
	public Map<String, UserFilter> findFilterMap();

	public List<UserFilter> findFiltersByGroup(String groupId);

	/**
	 * 以给定的用户和过滤器替换组原有的绑定
	 */
	public void saveBindingUsersAndFilters(String groupId, List<String> userIds, List<String> filterIds);
}
