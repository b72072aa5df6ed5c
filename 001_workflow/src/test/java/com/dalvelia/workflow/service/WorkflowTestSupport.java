package com.dalvelia.workflow.service;

import com.dalvelia.common.algorithm.MD5;
import com.dalvelia.platform.permission.user.domain.User;
import com.dalvelia.platform.permission.user.service.UserService;
import com.dalvelia.workflow.core.form.Parameter;
import com.dalvelia.workflow.core.form.StateForm;
import com.dalvelia.workflow.impl.form.TemplateFormFactory;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The web application's Spring context, a small process deployed under a new key for each test, and
 * users made here: t1 and t2 in department td1, t3 in td2, all in organ to1.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WorkflowTestSupport {

	private static int keys;

	@Autowired
	protected DataSource dataSource;

	@Autowired
	protected UserService userService;

	protected JBPMContext ctx = JBPMContext.getInstance();

	protected JdbcTemplate jdbc;

	/** The key of this test's process; its review task's group is MD5(key.review). */
	protected String key;

	protected String definitionId;

	@Before
	public void setUpProcess() {
		jdbc = new JdbcTemplate(dataSource);
		addUsers(jdbc);
		key = "test" + (++keys);
		definitionId = deploy(key, "Process " + key + ".");
	}

	/** t1, t2 (td1), t3 (td2) in organ to1, once. */
	public static void addUsers(JdbcTemplate jdbc) {
		if (jdbc.queryForInt("select count(*) from SYS_USER where USER_ID = 't1'") == 0) {
			jdbc.execute("insert into SYS_ORGAN values ('to1', 'Test organ')");
			jdbc.execute("insert into SYS_DEPARTMENT values ('td1', 'Dep one')");
			jdbc.execute("insert into SYS_DEPARTMENT values ('td2', 'Dep two')");
			for (String[] u : new String[][] { { "t1", "td1" }, { "t2", "td1" }, { "t3", "td2" } }) {
				jdbc.update("insert into SYS_USER (USER_ID, ORGAN_ID) values (?, 'to1')", u[0]);
				jdbc.update("insert into SYS_USER_INFO (USER_INFO_ID, NAME, EMAIL, DEPARTMENT_ID, USER_ID) values (?, ?, ?, ?, ?)",
						"info-" + u[0], "User " + u[0], u[0] + "@test", u[1], u[0]);
			}
		}
	}

	/** Deploys a zip of KEY.jpdl.xml (start, apply, review, archive, end). */
	public static String deploy(String key, String name) {
		String jpdl = "<process name='" + name + "' key='" + key + "' xmlns='http://jbpm.org/4.4/jpdl'>"
				+ "<start name='start' g='10,10,40,40'><transition to='apply'/></start>"
				+ "<task name='apply' form='forms/apply.html' candidate-users='#{starter}' g='80,10,90,50'>"
				+ "<transition to='review'/></task>"
				+ "<task name='review' form='forms/approve.html' g='200,10,90,50'>"
				+ "<assignment-handler class='com.dalvelia.workflow.impl.jbpm4.ext.GroupAssign'/>"
				+ "<transition name='pass' to='archive'/><transition name='rework' to='apply'/></task>"
				+ "<task name='archive' assignee='#{starter}' candidate-groups='archivists' g='320,10,90,50'>"
				+ "<transition to='end'/></task><end name='end' g='440,10,40,40'/></process>";
		return deployJpdl(key, jpdl);
	}

	/** Deploys a zip of KEY.jpdl.xml holding the jPDL; returns the key's newest definition id. */
	public static String deployJpdl(String key, String jpdl) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry(key + ".jpdl.xml"));
			zip.write(jpdl.getBytes("UTF-8"));
			zip.close();
			JBPMContext.getInstance().getDefinitionService().deploy(new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return JBPMContext.getInstance().getDefinitionService().getNewestProcessDefinition(key).getId();
	}

	/** The platform user as FlowAction hands it to the services. */
	protected JbpmUser user(String id) {
		User u = userService.get(id);
		JbpmUser user = new JbpmUser();
		user.setId(u.getUserId());
		user.setGivenName(u.getUserInfo().getName());
		user.setFamilyName(u.getUserInfo().getName());
		user.setDepartment(u.getUserInfo().getDepartment().getDepartmentId());
		user.setDepartmentName(u.getUserInfo().getDepartment().getDepartmentName());
		user.setOrgan(u.getOrgan().getOrganId());
		user.setOrganName(u.getOrgan().getOrganName());
		return user;
	}

	/** The apply form as FlowAction builds it from the request. */
	protected StateForm form(JbpmUser submitter, String days) {
		Map<String, String[]> request = new HashMap<String, String[]>();
		request.put("days", new String[] { days });
		request.put("reason", new String[] { "rest" });
		StateForm form = new StateForm(TemplateFormFactory.getTemplateForm("forms/apply.html"), new Parameter(request));
		form.setUser(submitter);
		return form;
	}

	/** Binds t2 and t3 to the review group with the same-department filter. */
	protected void bindReviewers() {
		ctx.getGroupService().saveBindingUsersAndFilters(MD5.encode(key + ".review"), Arrays.asList("t2", "t3"),
				Arrays.asList("sameDepartmentFilter"));
	}

	/** Starts as t1 and forwards the apply task; the instance then waits in review. */
	protected String startAsT1() {
		bindReviewers();
		return ctx.getActionService().startAndForward(definitionId, "s" + (++keys), user("t1"),
				new HashMap<String, Serializable>(), form(user("t1"), "3")).getProcessInstance().getId();
	}

	protected String activityOf(String processInstanceId) {
		return ctx.getProcessService().getProcessInstanceById(processInstanceId).getActivityName();
	}
}
