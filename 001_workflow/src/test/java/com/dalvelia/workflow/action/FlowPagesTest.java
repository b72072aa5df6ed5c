package com.dalvelia.workflow.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvelia.common.algorithm.MD5;
import com.dalvelia.workflow.impl.jbpm4.vo.ActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryTaskExt;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceExt;
import com.dalvelia.workflow.impl.jbpm4.vo.TaskExt;
import com.dalvelia.workflow.service.WorkflowTestSupport;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The example process run through the pages: zhangsan starts it, lisi (same department) reviews it,
 * wangwu (another department) never sees it.
 */
public class FlowPagesTest extends WebTestSupport {

	/**
	 * Set in startExample and replaced by the test that deploys its own process. Every helper
	 * sends it as processDefinitionId.
	 */
	private String definitionId;

	private String instanceId;

	@Before
	public void startExample() throws Exception {
		definitionId = deployExample();
		bindReviewers(REVIEW_GROUP);
		start("zhangsan");
		// The started instance is found through the reviewer's to-do row, so this also checks that
		// the review task reached lisi.
		instanceId = todo("lisi").getInstanceId();
	}

	private void start(String user) throws Exception {
		// After the action and the user come name/value pairs. days and reason fill the apply
		// form, and a successful start ends on flow_self.action.
		run("flow_processing", user, "command", "start", "processDefinitionId", definitionId,
				"formResourceName", "forms/apply.html", "days", "2", "reason", "rest");
		assertEquals("/flow_self.action", target());
	}

	/** lisi's to-do row of this process, or null. */
	private TaskExt todo(String user) throws Exception {
		run("task_todo", user, "processDefinitionId", definitionId);
		List<TaskExt> list = (List<TaskExt>) request.getAttribute("list");
		// The last row of the list is taken. An empty list gives null, which the department test
		// expects for wangwu.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private void process(String user, String command, String activityName, String... more) throws Exception {
		String[] params = { "command", command, "processDefinitionId", definitionId, "processInstanceId", instanceId,
				"activityName", activityName, "formResourceName", "forms/approve.html", "opinion", command };
		// The fixed pairs and the extra pairs, such as targetActivity, are joined into one array.
		// Each command is also sent as its own opinion, and processing a task returns to
		// task_todo.action.
		String[] all = new String[params.length + more.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(more, 0, all, params.length, more.length);
		run("flow_processing", user, all);
		assertEquals("/task_todo.action", target());
	}

	@Test
	public void startWithoutADefinitionAsksForOne() throws Exception {
		run("flow_start", "zhangsan");
		assertEquals("/WEB-INF/jsp/flow/start.jsp", target());
		assertTrue(((Collection<?>) findValueAfterExecute("actionMessages")).contains("没有选中的流程，请选择流程！"));
	}

	@Test
	public void theReviewTaskIsInTheToDoListOfTheStartersDepartmentOnly() throws Exception {
		assertEquals("审批", todo("lisi").getName());
		// wangwu is in another department than the starter, so the review task must not reach his
		// list.
		assertEquals(null, todo("wangwu"));
	}

	@Test
	public void theProcessPageOffersTheReviewButtonsTransitionsAndForms() throws Exception {
		run("flow_process", "lisi", "processInstanceId", instanceId, "processDefinitionId", definitionId, "activityName", "审批");
		assertEquals("/WEB-INF/jsp/flow/process.jsp", target());
		assertEquals("forms/approve.html", ((ActivityWrapper) request.getAttribute("activity")).getFormResourceName());
		// The example leaves 审批 by two transitions. All four processing buttons are set to true
		// and btnStart is left unset.
		assertEquals(2, ((List<?>) request.getAttribute("transitions")).size());
		for (String button : new String[] { "btnForward", "btnBack", "btnReject", "btnBackStarter" }) {
			assertEquals(button, true, request.getAttribute(button));
		}
		assertEquals(null, request.getAttribute("btnStart"));
		// activitys lists the earlier steps, and the first one carries the apply form filled at
		// the start.
		List<HistoryActivityWrapper> previous = (List<HistoryActivityWrapper>) request.getAttribute("activitys");
		assertEquals("forms/apply.html", previous.get(0).getFormResourceName());
	}

	@Test
	public void forwardAlongAChosenTransitionAndReject() throws Exception {
		// back to the starter first: 审批's own transition to 申请 stays
		process("lisi", "backStarter", "审批");
		process("zhangsan", "forward", "申请");
		// targetActivity names the transition 退回修改, which leads back to 申请, as the next assertion
		// shows.
		process("lisi", "forward", "审批", "targetActivity", "退回修改");
		assertEquals("申请", todo("zhangsan").getName());
		process("zhangsan", "forward", "申请");
		// Reject ends the instance, so it must appear in zhangsan's list filtered to ended 请假
		// instances.
		process("lisi", "reject", "审批");
		run("flow_list", "zhangsan", "processInstance.state", "ended", "processInstance.definitionName", "请假");
		boolean ended = false;
		for (ProcessInstanceExt p : (List<ProcessInstanceExt>) request.getAttribute("processList")) {
			ended |= p.getInstanceId().equals(instanceId);
		}
		assertTrue(ended);
	}

	/** From archive, the third task of the services' test process: back to review, or to the first task. */
	@Test
	public void backGoesToThePreviousTaskAndBackStarterToTheFirstAndTheDoneListIsNewestFirst() throws Exception {
		// nanoTime gives each run a new process key, and the reviewers are bound to the group id
		// MD5.encode(key + ".review").
		String key = "three" + System.nanoTime();
		definitionId = WorkflowTestSupport.deploy(key, "Three tasks");
		bindReviewers(MD5.encode(key + ".review"));
		start("zhangsan");
		instanceId = todo("lisi").getInstanceId();
		// Forwarding review along pass gives zhangsan the archive task. back then returns it to
		// review, while backStarter later jumps to apply.
		process("lisi", "forward", "review", "targetActivity", "pass");
		process("zhangsan", "back", "archive");
		assertEquals("review", todo("lisi").getName());
		process("lisi", "forward", "review", "targetActivity", "pass");
		process("zhangsan", "backStarter", "archive");
		assertEquals("apply", todo("zhangsan").getName());
		run("task_done", "zhangsan", "processDefinitionId", definitionId);
		List<HistoryTaskExt> done = (List<HistoryTaskExt>) request.getAttribute("list");
		// zhangsan finished apply, then archive twice, so a newest-first list holds archive at
		// index 0 and apply at index 2.
		assertEquals("archive", done.get(0).getActivityName());
		assertEquals("apply", done.get(2).getActivityName());
	}

	/** The starters of this process's instances in the list. */
	private String starters(String action) throws Exception {
		run(action, "zhangsan", "processListId_crd", "-1");
		// Only rows of this definition count. The TreeSet sorts the starters and drops duplicates,
		// so the result reads like [lisi, zhangsan].
		Set<String> starters = new TreeSet<String>();
		for (ProcessInstanceExt p : (List<ProcessInstanceExt>) request.getAttribute("processList")) {
			if (p.getDefinitionId().equals(definitionId)) {
				starters.add(p.getStarter());
			}
		}
		return starters.toString();
	}

	@Test
	public void theOrganDepartmentAndSelfListsHoldTheirOwnScopeOnly() throws Exception {
		// t1 is in another organ
		WorkflowTestSupport.addUsers(new JdbcTemplate((DataSource) applicationContext.getBean("dataSource")));
		for (String user : new String[] { "lisi", "wangwu", "t1" }) {
			start(user);
		}
		// Seen by zhangsan: the organ list holds starters of his organ, the department list only
		// those of his department (wangwu excluded), and the self list only his own.
		assertEquals("[lisi, wangwu, zhangsan]", starters("flow_organ"));
		assertEquals("[lisi, zhangsan]", starters("flow_department"));
		assertEquals("[zhangsan]", starters("flow_self"));
	}

	@Test
	public void theDetailShowsTheFinishedTaskWithItsForm() throws Exception {
		run("task_done", "zhangsan", "processDefinitionId", definitionId);
		String taskId = ((List<HistoryTaskExt>) request.getAttribute("list")).get(0).getId();
		// cmd yiban with the task id as documentId shows only that finished task's activity, with
		// the form it used.
		run("flow_detail", "zhangsan", "processInstanceId", instanceId, "cmd", "yiban", "documentId", taskId);
		List<HistoryActivityWrapper> shown = (List<HistoryActivityWrapper>) request.getAttribute("activitys");
		assertEquals(1, shown.size());
		assertEquals("申请", shown.get(0).getHistoryActivityInstance().getActivityName());
		assertEquals("forms/apply.html", shown.get(0).getFormResourceName());
		assertEquals("请假", request.getAttribute("processDefinitionName"));
		// the entry of the instance's last finished task
		run("flow_detail", "zhangsan", "processInstanceId", instanceId, "cmd", "daiban");
		shown = (List<HistoryActivityWrapper>) request.getAttribute("activitys");
		assertEquals(1, shown.size());
		assertEquals("申请", shown.get(0).getHistoryActivityInstance().getActivityName());
		// an unknown instance shows no entries, as does its previous-task list
		run("flow_detail", "zhangsan", "processInstanceId", "no such instance");
		assertEquals(0, ((List<?>) request.getAttribute("activitys")).size());
		run("flow_detail", "zhangsan", "processInstanceId", "no such instance", "processDefinitionId", definitionId, "activityName", "审批");
		assertEquals(0, ((List<?>) request.getAttribute("activitys")).size());
	}
}
