/*
 * Renders a workflow template form from a JSP custom tag. The container sets the tag's attributes
 * through the setters, then calls doEndTag, which checks the two required attributes and looks up
 * the form by its resource name. It then copies every attribute, plus the page context, into a
 * fresh RenderEnv and passes that to the form's render method.
 */
package com.dalvelia.workflow.impl.form.tag;

import com.dalvelia.common.lang.StringUtils;
import com.dalvelia.model.actor.Actor;
import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.impl.form.RenderEnv;
import com.dalvelia.workflow.impl.form.TemplateForm;
import com.dalvelia.workflow.impl.form.TemplateFormFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TemplateFormTag extends BodyTagSupport{

	private static final long serialVersionUID = 8951443501146233826L;
	
	/**
	 * A primitive, so it is false when the page omits the attribute; it is copied to the render
	 * environment as-is.
	 */
	private boolean active;
	
	private Actor actor;
	
	private String instanceKey;
	
	private String activityName;
	
	private String activityHistoryId;
	
	private String businessId;
	
	private String formResourceName;

	/**
	 * Does all the work at the end tag, so any body content has already been processed and is not
	 * read here.
	 */
	public int doEndTag() throws JspException {
		if(StringUtils.isEmpty(activityName)) {
			throw new WorkflowException("activityName不能为空");
		}
		if(StringUtils.isEmpty(formResourceName)) {
			throw new WorkflowException("formResourceName不能为空");
		}
		TemplateForm templateForm = TemplateFormFactory.getTemplateForm(this.formResourceName);
		// Only activityName and formResourceName are checked above; actor, instanceKey, businessId
		// and activityHistoryId pass through unchecked, null included.
		RenderEnv env = new RenderEnv();
		env.setActor(this.actor);
		env.setPageContext(pageContext);
		env.setBusinessId(this.businessId);
		env.setActivityName(this.activityName);
		env.setActivityHistoryId(this.activityHistoryId);
		env.setActive(this.active);
		env.setInstanceKey(this.instanceKey);
		templateForm.render(env);
		// BodyTagSupport's default returns EVAL_PAGE, so the rest of the page is still evaluated
		// after rendering.
		return super.doEndTag();
	}

	public String getInstanceKey() {
		return instanceKey;
	}

	public void setInstanceKey(String instanceKey) {
		this.instanceKey = instanceKey;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getActivityHistoryId() {
		return activityHistoryId;
	}

	public void setActivityHistoryId(String activityHistoryId) {
		this.activityHistoryId = activityHistoryId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getFormResourceName() {
		return formResourceName;
	}

	public void setFormResourceName(String formResourceName) {
		this.formResourceName = formResourceName;
	}

	public Actor getActor() {
		return actor;
	}

	public void setActor(Actor actor) {
		this.actor = actor;
	}
	
}
