/*
 * Loads form templates through the context class loader by resource name, decodes them as UTF-8,
 * and caches each parsed TemplateForm in a static map so later calls reuse it. It also gives
 * TemplateForm a JdbcTemplate over the container's dataSource bean.
 */
package com.dalvelia.workflow.impl.form;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.impl.jbpm4.constant.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileCopyUtils;

/**
 * 按资源名（类路径）加载并缓存表单模板
 */
public class TemplateFormFactory {

	private static final Map<String, TemplateForm> FORMS = new ConcurrentHashMap<String, TemplateForm>();

	public static TemplateForm getTemplateForm(String formResourceName) {
		// A null name bypasses the map, because ConcurrentHashMap rejects null keys, and ends in
		// the missing-resource exception below.
		TemplateForm form = formResourceName == null ? null : FORMS.get(formResourceName);
		if (form == null) {
			InputStream in = formResourceName == null ? null
					: Thread.currentThread().getContextClassLoader().getResourceAsStream(formResourceName);
			if (in == null) {
				throw new WorkflowException(Messages.WFRESOURCE_NULL + formResourceName);
			}
			try {
				// copyToByteArray closes the stream when it is done.
				form = new TemplateForm(new String(FileCopyUtils.copyToByteArray(in), "UTF-8"));
			} catch (IOException e) {
				throw new WorkflowException(Messages.WFRESOURCE_NULL + formResourceName, e);
			}
			FORMS.put(formResourceName, form);
		}
		return form;
	}

	/**
	 * 表单数据表所在的数据源（容器中的dataSource）
	 */
	public static JdbcTemplate getJdbcTemplate() {
		return new JdbcTemplate((DataSource) ContextUtils.getDefaultContext().getBean("dataSource"));
	}
}
