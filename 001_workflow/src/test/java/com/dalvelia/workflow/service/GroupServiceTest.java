/*
 * Tests group bindings and the identity session against the users the base class inserts. Each
 * call to saveBindingUsersAndFilters replaces both the group's members and its filters.
 * findUsersByGroup then applies the bound filters relative to the user passed in, here t2.
 */
package com.dalvelia.workflow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.workflow.core.model.UserFilter;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMGroupService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jbpm.api.identity.User;
import org.junit.Test;

/**
 * Groups, their members and filters, and the identity session over the platform's users.
 */
public class GroupServiceTest extends WorkflowTestSupport {

	private List<String> ids(List<? extends User> users) {
		List<String> ids = new ArrayList<String>();
		for (User u : users) {
			ids.add(u.getId());
		}
		return ids;
	}

	@Test
	public void bindingReplacesMembersAndFiltersAndTheFiltersChooseTheMembers() {
		JBPMGroupService groups = ctx.getGroupService();
		// The group id is unique to this test's key, so bindings made by other tests do not mix
		// in.
		String group = "g-" + key;
		JbpmUser attached = user("t2");
		groups.saveBindingUsersAndFilters(group, Arrays.asList("t1", "t3"), Arrays.asList("sameDepartmentFilter"));
		List<UserFilter> filters = groups.findFiltersByGroup(group);
		assertEquals(1, filters.size());
		assertEquals(groups.findFilterMap().get("sameDepartmentFilter"), filters.get(0));
		// With sameDepartmentFilter and t2 (td1) as the reference, t1 (td1) stays and t3 (td2) is
		// dropped.
		assertEquals(Arrays.asList("t1"), ids(groups.findUsersByGroup(group, attached)));
		// zhangsan is in another organ
		groups.saveBindingUsersAndFilters(group, Arrays.asList("t3", "zhangsan"), Arrays.asList("sameOrganFilter"));
		// sameOrganFilter replaces the department filter, and t3 now passes because it shares
		// organ to1 with t2.
		assertEquals(Arrays.asList("t3"), ids(groups.findUsersByGroup(group, attached)));
		// a filter id that no filter bean has any more is left out
		groups.saveBindingUsersAndFilters(group, Arrays.asList("t3", "zhangsan"), Arrays.asList("sameOrganFilter", "removedFilter"));
		assertEquals(1, groups.findFiltersByGroup(group).size());
		assertEquals(Arrays.asList("t3"), ids(groups.findUsersByGroup(group, attached)));
		groups.saveBindingUsersAndFilters(group, Arrays.asList("t1", "t3"), null);
		// With a null filter list, both bound members are returned unfiltered.
		assertEquals(2, groups.findUsersByGroup(group, attached).size());
	}

	@Test
	public void identitySessionListsThePlatformUsersWithTheirDepartments() {
		List<User> users = ctx.getIdentitySession().findUsers();
		assertTrue(ids(users).containsAll(Arrays.asList("t1", "t2", "t3")));
		for (User u : users) {
			if (u.getId().equals("t3")) {
				assertEquals("td2", ((JbpmUser) u).getDepartment());
				// The given name comes from SYS_USER_INFO.NAME, which addUsers sets to "User "
				// followed by the id.
				assertEquals("User t3", ((JbpmUser) u).getGivenName());
			}
		}
	}
}
