/*
 * Tests the action service on a small process that the base class deploys under a new key before
 * each test, and checks the results by SQL on the extension, history and form tables. Most tests
 * begin with startAsT1, which binds the reviewers and leaves an instance waiting in review. The
 * tests then forward, send back, jump or end that instance and check where it stands.
 */
package com.dalvelia.workflow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.core.form.StateForm;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActionService;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jbpm.api.model.Activity;
import org.junit.Test;

/**
 * Starting instances: the extension rows and the form data; forwarding where the path is not chosen;
 * jumps and ending.
 */
public class ActionServiceTest extends WorkflowTestSupport {

	private JBPMActionService actions() {
		return ctx.getActionService();
	}

	@Test
	public void startAndForwardRecordsTheInstanceTheFinishedTaskAndItsForm() {
		// Starting and forwarding as t1 completes apply, so the instance is expected in review,
		// and the finished apply row records t1 as its executor.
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
		// The form rows are keyed by the finished apply task's history id, cast to varchar to
		// compare with the FORM_ID text. days is the text 3 that form(...) put in the request.
		assertEquals("3", jdbc.queryForObject("select FIELD_VALUE from WF_FORM_DATA where FIELD_NAME = 'days' and FORM_ID = "
				+ "(select cast(HIST_TASK_ID_ as varchar) from JBPM4_HIST_TASK_EXT where INSTANCE_ID_ = ?)", String.class, pid));
	}

	@Test
	public void forwardIsRefusedWhereTheTaskHasSeveralTransitions() {
		// review has two named transitions, pass and rework, so a forward that names none must
		// throw WorkflowException and leave the instance in review.
		String pid = startAsT1();
		try {
			actions().forward(pid, user("t2"), form(user("t2"), "3"));
			fail();
		} catch (WorkflowException expected) {
			assertEquals("review", activityOf(pid));
		}
	}

	@Test
	public void aJumpWhoseFormFailsLeavesTheDefinitionAsItWas() {
		String pid = startAsT1();
		// backToStarter returns the instance to apply, where the failing jump is then tried.
		actions().backToStarter(pid, user("t2"), form(user("t2"), "3"));
		Activity archive = ctx.getActivityService().getTaskActivityById(definitionId, "archive").getActivity();
		// A days value of 4001 characters is expected to make saving the form fail and the jump
		// throw.
		char[] tooLong = new char[4001];
		Arrays.fill(tooLong, '9');
		StateForm form = form(user("t1"), new String(tooLong));
		try {
			actions().to(pid, archive, user("t1"), new HashMap<String, Serializable>(), form);
			fail();
		} catch (RuntimeException expected) {
			// the apply task has its one transition again, so it is forwarded along it
			actions().forward(pid, user("t1"), form(user("t1"), "3"));
			assertEquals("review", activityOf(pid));
		}
	}

	@Test
	public void aJumpByKeyMovesOnTheVersionTheInstanceRunsOn() {
		String pid = startAsT1();
		deploy(key, "Process " + key + ".");
		// The second deployment makes version 2 the newest for key. pid.substring strips the
		// "key." prefix, so "test5.s6" gives "s6". The archive task must still carry the first
		// definitionId.
		actions().toByKey(key, pid.substring(key.length() + 1), "pass", user("t2"), new HashMap<String, Serializable>());
		assertEquals(definitionId, jdbc.queryForObject("select DEFINITION_ID_ from JBPM4_TASK_EXT where INSTANCE_ID_ = ?", String.class, pid));
	}

	@Test
	public void endingAnInstanceThatWaitsOutsideATaskMarksItEnded() {
		// The process has only a start and a state node, so after start the instance waits in wait
		// with no task. The w suffix keeps its key apart from key's own process.
		String id = deployJpdl(key + "w", "<process name='Wait " + key + "' key='" + key + "w' xmlns='http://jbpm.org/4.4/jpdl'>"
				+ "<start name='start'><transition to='wait'/></start><state name='wait'/></process>");
		String pid = actions().start(id, "w", user("t1")).getProcessInstance().getId();
		actions().end(pid, user("t1"));
		assertEquals("ended", jdbc.queryForObject("select STATE_ from JBPM4_PROCINST_EXT where DBID_ = ?", String.class, pid));
	}
}
