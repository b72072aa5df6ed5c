/*
 * Holds an HTML form template whose ${name} markers are collected once at construction. It renders
 * the template by replacing each marker with an input box or with the plain saved value. Saved
 * values are read from WF_FORM_DATA through TemplateFormFactory's JdbcTemplate, by history task id
 * first and by business id second.
 */
package com.dalvelia.workflow.impl.form;

import com.dalvelia.workflow.core.exception.WorkflowException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * HTML表单模板，${字段名}标记输入项的位置
 */
public class TemplateForm {

	/**
	 * \w+ admits only letters, digits and underscore, so a marker such as ${a-b} is not a field
	 * and stays in the output as written.
	 */
	private static final Pattern FIELD = Pattern.compile("\\$\\{(\\w+)\\}");

	private String template;

	private List<String> fields = new ArrayList<String>();

	public TemplateForm(String template) {
		this.template = template;
		Matcher m = FIELD.matcher(template);
		while (m.find()) {
			fields.add(m.group(1));
		}
	}

	public List<String> getFields() {
		return fields;
	}

	/**
	 * 输出到页面：可编辑时每个字段是一个带已保存值的输入框，否则是已保存的值。
	 * 已保存的值取历史任务ID下提交的数据，没有时取业务ID下的数据。
	 */
	public void render(RenderEnv env) {
		Map<String, String> values = load(env.getActivityHistoryId());
		// Falls back to the business id when no rows exist for the history id, including when that
		// id is null or empty.
		if (values.isEmpty()) {
			values = load(env.getBusinessId());
		}
		StringBuffer out = new StringBuffer();
		Matcher m = FIELD.matcher(template);
		while (m.find()) {
			String value = StringEscapeUtils.escapeHtml(StringUtils.defaultString(values.get(m.group(1))));
			// quoteReplacement stops a $ or backslash in the value from being read as a group
			// reference.
			m.appendReplacement(out, Matcher.quoteReplacement(env.isActive()
					? "<input type=\"text\" name=\"" + m.group(1) + "\" value=\"" + value + "\"/>" : value));
		}
		m.appendTail(out);
		try {
			env.getPageContext().getOut().write(out.toString());
		} catch (IOException e) {
			throw new WorkflowException("表单输出失败", e);
		}
	}

	private Map<String, String> load(String formId) {
		Map<String, String> values = new HashMap<String, String>();
		if (StringUtils.isNotEmpty(formId)) {
			for (Map<String, Object> row : TemplateFormFactory.getJdbcTemplate().queryForList(
					"select FIELD_NAME, FIELD_VALUE from WF_FORM_DATA where FORM_ID = ?", formId)) {
				values.put((String) row.get("FIELD_NAME"), (String) row.get("FIELD_VALUE"));
			}
		}
		return values;
	}
}
