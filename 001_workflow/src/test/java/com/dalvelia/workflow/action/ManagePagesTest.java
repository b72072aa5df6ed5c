/*
 * Exercises the manage pages on the uploaded example. Deploying reports success and lists the
 * definition. The image action streams the PNG held in the same zip. Deleting is refused while an
 * instance runs. That test then ends the instance directly through the jBPM action service and
 * expects the delete to succeed and the definition to be gone.
 */
package com.dalvelia.workflow.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvelia.workflow.impl.jbpm4.context.JBPMContext;

import java.util.Collection;
import java.util.List;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.jbpm.api.ProcessDefinition;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileCopyUtils;

/**
 * Deploying, listing, showing and deleting process definitions.
 */
public class ManagePagesTest extends WebTestSupport {

	@Test
	public void theUploadedExampleIsDeployedAndListed() throws Exception {
		String id = deployExample();
		assertTrue(((Collection<?>) findValueAfterExecute("actionMessages")).contains("发布成功!"));
		run("manage_deploy", "zhangsan");
		assertEquals("/WEB-INF/jsp/manage/deploy.jsp", target());
		boolean listed = false;
		for (ProcessDefinition pd : (List<ProcessDefinition>) request.getAttribute("wfDefList")) {
			// The list can hold other definitions, so the row is matched by both id and name.
			listed |= pd.getId().equals(id) && pd.getName().equals("请假");
		}
		assertTrue(listed);
	}

	@Test
	public void theImageIsThePngOfTheZip() throws Exception {
		String id = deployExample();
		run("manage_getWorkflowImg", "zhangsan", "processDefinitionId", id);
		ZipFile zip = new ZipFile(EXAMPLE);
		// The response body must equal the zip's leave.png byte for byte.
		assertArrayEquals(FileCopyUtils.copyToByteArray(zip.getInputStream(zip.getEntry("leave.png"))),
				response.getContentAsByteArray());
		zip.close();
		run("manage_initWorkflowImg", "zhangsan", "processDefinitionId", id);
		assertEquals("/WEB-INF/jsp/manage/img.jsp", target());
	}

	@Test
	public void aDefinitionWithARunningInstanceIsNotDeleted() throws Exception {
		String id = deployExample();
		run("flow_processing", "zhangsan", "command", "start", "processDefinitionId", id,
				"formResourceName", "forms/apply.html", "days", "2", "reason", "rest");
		run("manage_deleteing", "zhangsan", "processDefinitionId", id);
		assertTrue(((Collection<?>) findValueAfterExecute("actionMessages")).toString().contains("删除失败"));
		// The running instance's id is read from JBPM4_PROCINST_EXT by definition id, so it can be
		// ended without the pages.
		String processInstanceId = new JdbcTemplate((DataSource) applicationContext.getBean("dataSource")).queryForObject(
				"select INSTANCE_ID_ from JBPM4_PROCINST_EXT where DEFINITION_ID_ = ?", String.class, id);
		// Once the only instance has ended, the second delete must succeed.
		JBPMContext.getInstance().getActionService().end(processInstanceId, null);
		run("manage_deleteing", "zhangsan", "processDefinitionId", id);
		assertTrue(((Collection<?>) findValueAfterExecute("actionMessages")).contains("删除成功"));
		assertNull(JBPMContext.getInstance().getDefinitionService().getProcessDefinitionById(id));
	}
}
