/*
 * Tests how the activity service reads an instance's history, and how the process service finds
 * instances by their starter. reachArchiveTwice yields five task runs: apply, review, apply,
 * review, archive. The tests read these back in full, one per activity, and up to a given
 * activity.
 */
package com.dalvelia.workflow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActivityService;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The history of an instance as the detail and process pages read it.
 */
public class ActivityServiceTest extends WorkflowTestSupport {

	private JBPMActivityService activities() {
		return ctx.getActivityService();
	}

	/**
	 * Turns each entry into activityName:state, such as archive:active, so that a whole list
	 * compares as one string.
	 */
	private List<String> names(List<HistoryActivityWrapper> wrappers) {
		List<String> names = new ArrayList<String>();
		for (HistoryActivityWrapper w : wrappers) {
			names.add(w.getHistoryActivityInstance().getActivityName() + ":" + w.getHistoryTask().getState());
		}
		return names;
	}

	/** apply, review, back to apply, review again, then archive. */
	private String reachArchiveTwice() {
		// startAsT1 leaves the instance in review. backToStarter then sends it to apply, forward
		// sends it to review again, and the jump along pass reaches archive.
		String pid = startAsT1();
		ctx.getActionService().backToStarter(pid, user("t2"), form(user("t2"), "3"));
		ctx.getActionService().forward(pid, user("t1"), form(user("t1"), "5"));
		ctx.getActionService().to(pid, "pass", user("t2"), new HashMap<String, Serializable>());
		return pid;
	}

	@Test
	public void historyListsEveryTaskNewestFirstAndDistinctKeepsTheLastOfEach() {
		String pid = reachArchiveTwice();
		List<String> all = names(activities().getHistoryActivitys(pid));
		// Newest first, the five runs put the still-active archive at index 0 and the first apply
		// at index 4.
		assertEquals(5, all.size());
		assertEquals("archive:active", all.get(0));
		assertEquals("apply:completed", all.get(4));
		List<HistoryActivityWrapper> distinct = activities().getDistinctHistoryActivitys(pid);
		assertEquals("[apply:completed, review:completed, archive:active]", names(distinct).toString());
		// Each distinct entry also carries its task's jPDL attributes as written by deploy:
		// review's form, apply's candidate-users expression and archive's candidate group.
		assertEquals("forms/approve.html", distinct.get(1).getFormResourceName());
		assertEquals("#{starter}", distinct.get(0).getCandidateUsers());
		assertEquals("archivists", distinct.get(2).getCandidateGroups());
		// The same attribute can be read from the definition alone, with no instance.
		assertEquals("#{starter}", activities().getTaskActivityById(definitionId, "apply").getCandidateUsers());
	}

	@Test
	public void previousHistoryHoldsTheLastRunOfEachEarlierTask() {
		String pid = reachArchiveTwice();
		// Only activities before archive come back, each once, in the order they were first run.
		List<HistoryActivityWrapper> previous = activities().getPreviousHistoryActivitysById(pid, definitionId, "archive");
		assertEquals("[apply:completed, review:completed]", names(previous).toString());
		// the last completed task of the instance is the second review
		assertEquals(previous.get(1).getHistoryTask().getId(), iProcessService().getListTaskByDbId(pid));
		// An unknown instance gives an empty string, not null or an exception.
		assertEquals("", iProcessService().getListTaskByDbId("no such instance"));
	}

	@Test
	public void instancesOfAStarterAreFoundWithinHisDepartmentAndOrgan() {
		String pid = startAsT1();
		JbpmUser starter = new JbpmUser();
		starter.setId("t1");
		starter.setDepartment("td1");
		starter.setOrgan("to1");
		assertTrue(contains(ctx.getProcessService().findProcessInstancesByStarter(starter), pid));
		assertTrue(contains(ctx.getProcessService().findActiveProcessInstancesByStarter(starter), pid));
		// The lookups match on department as well as id, so the same t1 under td2 finds nothing.
		starter.setDepartment("td2");
		assertEquals(0, ctx.getProcessService().findProcessInstancesByStarter(starter).size());
		assertEquals(0, ctx.getProcessService().findActiveProcessInstancesByStarter(starter).size());
	}

	/**
	 * A wrapper counts only when it is this instance and it waits in review.
	 */
	private boolean contains(List<? extends ProcessInstanceWrapper> wrappers, String pid) {
		for (ProcessInstanceWrapper w : wrappers) {
			if ("review".equals(w.getActivityName()) && pid.equals(w.getProcessInstance().getId())) {
				return true;
			}
		}
		return false;
	}

	private IProcessService iProcessService() {
		// Fetched by bean name from the default context, since ctx does not hold this service.
		return (IProcessService) ContextUtils.getDefaultContext().getBean("iProcessService");
	}
}
