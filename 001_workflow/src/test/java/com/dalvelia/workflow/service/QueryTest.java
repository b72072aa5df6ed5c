/*
 * Tests the task, history-task and process-instance queries on instances of this test's key. Each
 * query is a builder: conditions such as eqExecutor and eqDefinitionId chain onto it, count gives
 * the total, and setFirstResult/setMaxResult page list.
 */
package com.dalvelia.workflow.service;

import static org.junit.Assert.assertEquals;

import com.dalvelia.workflow.impl.jbpm4.query.HistoryTaskQuery;
import com.dalvelia.workflow.impl.jbpm4.query.ProcessInstanceQuery;
import com.dalvelia.workflow.impl.jbpm4.query.TaskQuery;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMGroupService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmGroup;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * The to-do, done and process list queries as TaskAction and FlowAction use them.
 */
public class QueryTest extends WorkflowTestSupport {

	/**
	 * Builds a new query on each call, because paging set on a builder stays on it, as the done
	 * test shows.
	 */
	private TaskQuery todo(String userId) {
		return ctx.getTaskService().createTaskQuery().eqExecutor(userId).eqDefinitionId(definitionId);
	}

	@Test
	public void todoFindsDirectCandidateTasksWithCountAndPaging() {
		for (int i = 0; i < 3; i++) {
			ctx.getActionService().start(definitionId, "b" + i, user("t1"));
		}
		// The three apply tasks reach t1 through candidate-users #{starter}. A page of 2 from row
		// 0 holds 2 tasks, and from row 2 it holds the remaining 1.
		assertEquals(3, todo("t1").count());
		assertEquals(2, todo("t1").setFirstResult(0).setMaxResult(2).list().size());
		assertEquals(1, todo("t1").setFirstResult(2).setMaxResult(2).list().size());
		assertEquals("apply", todo("t1").list().get(0).getName());
	}

	@Test
	public void todoFindsTasksThroughAGroupAndAsAssignee() {
		// The archivists group is created and bound to t3 only once per database, since archive's
		// candidate-groups names it.
		if (jdbc.queryForInt("select count(*) from JBPM4_GROUP where GROUP_ID = 'archivists'") == 0) {
			JbpmGroup group = new JbpmGroup();
			group.setId("archivists");
			group.setName("Archivists");
			group.setType("group");
			JBPMGroupService groups = ctx.getGroupService();
			groups.save(group);
			groups.saveBindingUsersAndFilters("archivists", Arrays.asList("t3"), null);
		}
		String pid = startAsT1();
		// The jump along pass leaves one archive task, assigned to t1 by #{starter} and offered to
		// the archivists group.
		ctx.getActionService().to(pid, "pass", user("t2"), new HashMap<String, Serializable>());
		// t3 sees that task through the group and t1 as its assignee, while t2, who only reviewed,
		// sees none.
		assertEquals(1, todo("t3").count());
		assertEquals("archive", todo("t3").list().get(0).getName());
		assertEquals(1, todo("t1").count());
		assertEquals(0, todo("t2").count());
		// t1's newest task assigned to him comes first on the personal page too
		assertEquals("archive", ctx.getTaskService().getPersonalTasks("t1", 0, 10).get(0).getTask().getActivityName());
	}

	@Test
	public void doneListsTheExecutorsFinishedTasksNewestFirstWithPaging() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Each start also forwards apply, which leaves one finished apply task per instance
			// with t1 as its executor.
			ctx.getActionService().startAndForward(definitionId, "b" + i, user("t1"), null, form(user("t1"), "" + i));
			// end times a few milliseconds apart
			Thread.sleep(5);
		}
		HistoryTaskQuery done = ctx.getTaskService().createHistoryTaskQuery().eqExecutor("t1").eqDefinitionId(definitionId);
		assertEquals(3, done.count());
		assertEquals(0, ctx.getTaskService().createHistoryTaskQuery().eqExecutor("t2").eqDefinitionId(definitionId).count());
		done.descEndTime().setFirstResult(2).setMaxResult(2);
		// Three rows paged from row 2 in pages of two leave one row.
		assertEquals(1, done.list().size());
		// the third row, newest first, is the oldest instance's apply
		assertEquals(key + ".b0", done.list().get(0).getInstanceId());
	}

	@Test
	public void processListFiltersByStateNameStarterDepartmentAndOrgan() {
		startAsT1();
		startAsT1();
		JbpmUser t3 = user("t3");
		ctx.getActionService().startAndForward(definitionId, "b3", t3, null, form(t3, "1"));
		// All three instances are active and match the name part "key.", which the deployed name
		// "Process key." ends with.
		assertEquals(3, processes().eqState("active").coProcessName(key + ".").count());
		assertEquals(0, processes().eqState("ended").count());
		// t1 started two instances and t3 one, so only t3's instance is under td2 or under the
		// department named "Dep two". All three share organ to1.
		assertEquals(2, processes().eqStarter("t1").count());
		assertEquals(1, processes().eqStarterDep("td2").count());
		assertEquals(1, processes().coStarterDepName("two").count());
		assertEquals(3, processes().eqStarterOrg("to1").count());
		// Three instances paged from row 2 in pages of two leave one.
		assertEquals(1, processes().descStartTime().setFirstResult(2).setMaxResult(2).list().size());
	}

	private ProcessInstanceQuery processes() {
		// Limited to this test's key, so instances from other tests are not counted.
		return ctx.getProcessService().createProcessInstanceQuery().eqDefinitionKey(key);
	}
}
