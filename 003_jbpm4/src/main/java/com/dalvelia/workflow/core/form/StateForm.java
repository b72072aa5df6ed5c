/*
 * Saves the submitted value of each field in a template form under the form's id. setId, and
 * setUser if a user should be recorded, must be called before submit.
 */
package com.dalvelia.workflow.core.form;

import com.dalvelia.workflow.impl.form.TemplateForm;
import com.dalvelia.workflow.impl.form.TemplateFormFactory;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 一次提交的表单：模板中的字段取自提交的参数，以id（任务的数据库ID）保存到表单数据表WF_FORM_DATA。
 */
public class StateForm {

	private TemplateForm templateForm;

	private Parameter params;

	private String id;

	private JbpmUser user;

	public StateForm(TemplateForm templateForm, Parameter params) {
		this.templateForm = templateForm;
		this.params = params;
	}

	/**
	 * 保存模板的每个字段；同一id再次提交时替换原有的值
	 */
	public void submit() {
		JdbcTemplate jdbcTemplate = TemplateFormFactory.getJdbcTemplate();
		// Deleting first makes a second submission under the same id replace the earlier rows
		// instead of adding to them.
		jdbcTemplate.update("delete from WF_FORM_DATA where FORM_ID = ?", id);
		for (String field : templateForm.getFields()) {
			// A field missing from the parameters is stored as null, and a form without a user
			// stores a null USER_ID.
			jdbcTemplate.update("insert into WF_FORM_DATA (FORM_ID, FIELD_NAME, FIELD_VALUE, USER_ID) values (?, ?, ?, ?)",
					id, field, params.getParameter(field), user == null ? null : user.getId());
		}
	}

	public Parameter getParams() {
		return params;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser(JbpmUser user) {
		this.user = user;
	}
}
