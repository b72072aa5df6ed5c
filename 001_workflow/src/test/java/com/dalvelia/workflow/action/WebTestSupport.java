package com.dalvelia.workflow.action;

import static org.junit.Assert.assertEquals;

import com.dalvelia.common.algorithm.MD5;
import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.dispatcher.Dispatcher;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The pages as web.xml joins them: struts.xml over the web Spring context with its seed users
 * (zhangsan, lisi in 办公室; wangwu in 财务部), and the README's example process.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebTestSupport extends StrutsSpringJUnit4TestCase<Object> {

	static final File EXAMPLE = new File("../example/leave.zip");

	static final String REVIEW_GROUP = MD5.encode("leave.审批");

	/** Runs the action as the user with the parameters (name, value, ...) on fresh mock objects. */
	protected void run(String action, String user, String... params) throws Exception {
		initServletMockObjects();
		request.getSession().setAttribute("loginId", user);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		execute(action);
	}

	/** As the Struts filter does: the request wrapped (multipart or not), then the action and its result. */
	private void execute(String action) throws Exception {
		request.setRequestURI("/" + action + ".action");
		// a new request starts without the previous action's context
		ActionContext.setContext(null);
		Dispatcher.getInstance().serviceAction(Dispatcher.getInstance().wrapRequest(request), response, getActionMapping(request));
	}

	/** The page the action's result forwards or redirects to. */
	protected String target() {
		return response.getForwardedUrl() != null ? response.getForwardedUrl() : response.getRedirectedUrl();
	}

	/** Uploads the example zip on the deploy page as a multipart request; returns the newest leave id. */
	protected String deployExample() throws Exception {
		initServletMockObjects();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--B\r\nContent-Disposition: form-data; name=\"file_1\"; filename=\"leave.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		body.write(Files.readAllBytes(EXAMPLE.toPath()));
		body.write("\r\n--B--\r\n".getBytes("UTF-8"));
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent(body.toByteArray());
		execute("manage_deploying");
		assertEquals("/WEB-INF/jsp/manage/deploy.jsp", response.getForwardedUrl());
		return JBPMContext.getInstance().getDefinitionService().getNewestProcessDefinition("leave").getId();
	}

	/** Binds lisi and wangwu to the group (of 审批) with the same-department filter. */
	protected void bindReviewers(String groupId) throws Exception {
		run("group_userSelect", "zhangsan", "groupId", groupId, "groupName", "审批");
		// ui3 is wangwu's user-info id
		run("group_userSelecting", "zhangsan", "groupId", groupId, "userIds", "lisi", "userIds", "ui3",
				"filterIds", "sameDepartmentFilter");
	}
}
