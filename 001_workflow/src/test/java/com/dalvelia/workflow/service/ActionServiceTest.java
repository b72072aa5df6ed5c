package com.dalvelia.workflow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActionService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Starting and moving instances: the extension rows, the review group chosen by GroupAssign, and each
 * way a task is passed on.
 */
public class ActionServiceTest extends WorkflowTestSupport {

	private JBPMActionService actions() {
		return ctx.getActionService();
	}

	private long todo(String userId) {
		return ctx.getTaskService().createTaskQuery().eqExecutor(userId).eqDefinitionId(definitionId).count();
	}

	@Test
	public void startAndForwardRecordsTheInstanceAndGivesReviewToTheStartersDepartment() {
		String pid = startAsT1();
		Map<String, Object> ext = jdbc.queryForMap(
				"select STATE_, STARTER_, STARTER_DEP_, ACTIVITY_NAME_, DEFINITION_KEY_ from JBPM4_PROCINST_EXT where DBID_ = ?", pid);
		assertEquals("active", ext.get("STATE_"));
		assertEquals("t1", ext.get("STARTER_"));
		assertEquals("td1", ext.get("STARTER_DEP_"));
		assertEquals("review", ext.get("ACTIVITY_NAME_"));
		assertEquals(key, ext.get("DEFINITION_KEY_"));
		assertEquals("review", jdbc.queryForObject("select NAME_ from JBPM4_TASK_EXT where INSTANCE_ID_ = ?", String.class, pid));
		Map<String, Object> done = jdbc.queryForMap("select ACTIVITY_NAME_, EXECUTOR_ from JBPM4_HIST_TASK_EXT where INSTANCE_ID_ = ?", pid);
		assertEquals("apply", done.get("ACTIVITY_NAME_"));
		assertEquals("t1", done.get("EXECUTOR_"));
		assertEquals("3", jdbc.queryForObject("select FIELD_VALUE from WF_FORM_DATA where FIELD_NAME = 'days' and FORM_ID = "
				+ "(select cast(HIST_TASK_ID_ as varchar) from JBPM4_HIST_TASK_EXT where INSTANCE_ID_ = ?)", String.class, pid));
		// t3 is a member of the group too, but of another department than the starter
		assertEquals(1, todo("t2"));
		assertEquals(0, todo("t3"));
	}

	@Test
	public void toTakesTheNamedTransitionAndBackReturnsToThePreviousTask() {
		String pid = startAsT1();
		actions().to(pid, "pass", user("t2"), new HashMap<String, Serializable>(), form(user("t2"), "3"));
		assertEquals("archive", activityOf(pid));
		actions().back(pid, user("t1"), form(user("t1"), "3"));
		assertEquals("review", activityOf(pid));
		assertEquals(1, todo("t2"));
	}

	@Test
	public void backToStarterReturnsToTheFirstTaskThenForwardGoesOn() {
		String pid = startAsT1();
		actions().backToStarter(pid, user("t2"), form(user("t2"), "3"));
		assertEquals("apply", activityOf(pid));
		assertEquals(1, todo("t1"));
		actions().forward(pid, user("t1"), form(user("t1"), "4"));
		assertEquals("review", activityOf(pid));
	}

	@Test
	public void forwardIsRefusedWhereTheTaskHasSeveralTransitions() {
		String pid = startAsT1();
		try {
			actions().forward(pid, user("t2"), form(user("t2"), "3"));
			fail();
		} catch (WorkflowException expected) {
			assertEquals("review", activityOf(pid));
		}
	}

	@Test
	public void endRejectsTheInstance() {
		String pid = startAsT1();
		actions().end(pid, user("t2"), form(user("t2"), "3"));
		assertEquals("ended", jdbc.queryForObject("select STATE_ from JBPM4_PROCINST_EXT where DBID_ = ?", String.class, pid));
		assertNull(ctx.getProcessService().getInstance(pid));
		assertTrue(ctx.getProcessService().isComplete(pid));
		assertEquals(0, todo("t2"));
	}
}
