/*
 * Checks the group pages. group_image gives one group per task after the first, named from the
 * definition and the task. group_userSelect creates a new group on its first visit, and
 * group_userSelecting binds the chosen users and filters to it.
 */
package com.dalvelia.workflow.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.workflow.core.model.UserFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jbpm.api.identity.Group;
import org.junit.Test;

/**
 * Binding members and filters to the group of each task.
 */
public class GroupPagesTest extends WebTestSupport {

	@Test
	public void theImageHasAGroupForEachTaskButTheFirst() throws Exception {
		String id = deployExample();
		run("group_image", "zhangsan", "processDefinitionId", id);
		List<?> groups = (List<?>) request.getAttribute("acList");
		assertEquals(1, groups.size());
		assertEquals(REVIEW_GROUP, ((Map<?, ?>) groups.get(0)).get("groupId"));
		assertEquals("请假 - 审批", ((Map<?, ?>) groups.get(0)).get("groupName"));
	}

	@Test
	public void selectingCreatesTheGroupAndBindsMembersAndFilters() throws Exception {
		// nanoTime keeps the group id new in each run, so the first group_userSelect has to create
		// the group.
		String groupId = "group-" + System.nanoTime();
		run("group_userSelect", "zhangsan", "groupId", groupId, "groupName", "New group");
		assertEquals("New group", ((Group) request.getAttribute("group")).getName());
		// Repeating userIds sends two ids: lisi and ui3. ui3 is later listed as the user wangwu,
		// so the members come out as lisi and wangwu.
		run("group_userSelecting", "zhangsan", "groupId", groupId, "userIds", "lisi", "userIds", "ui3",
				"filterIds", "sameOrganFilter");
		assertEquals("/WEB-INF/jsp/group/userSelecting.jsp", target());
		run("group_userSelect", "zhangsan", "groupId", groupId);
		List<String> members = new ArrayList<String>();
		for (User u : (List<User>) request.getAttribute("userList")) {
			members.add(u.getUserId());
		}
		assertEquals(2, members.size());
		assertTrue(members.contains("lisi") && members.contains("wangwu"));
		Map<String, UserFilter> filters = (Map<String, UserFilter>) request.getAttribute("filterMap");
		// filterMap holds every available filter, two here, while selectedFilters holds only the
		// one bound, sameOrganFilter.
		assertEquals(2, filters.size());
		assertEquals(1, ((List<?>) request.getAttribute("selectedFilters")).size());
		assertTrue(((List<?>) request.getAttribute("selectedFilters")).contains(filters.get("sameOrganFilter")));
	}
}
