/*
 * Carries what TemplateForm.render reads when it writes a form into a JSP page: the page context
 * whose writer receives the HTML, the history task id and business id used to look up saved
 * values, and the active flag that chooses between input boxes and plain text. Callers fill it
 * through the setters before rendering.
 */
package com.dalvelia.workflow.impl.form;

import com.dalvelia.model.actor.Actor;

import javax.servlet.jsp.PageContext;

/**
 * 表单模板的输出环境
 */
public class RenderEnv {

	private Actor actor;

	private PageContext pageContext;

	private String businessId;

	private String activityName;

	private String activityHistoryId;

	private boolean active;

	private String instanceKey;

	public PageContext getPageContext() {
		return pageContext;
	}

	public String getBusinessId() {
		return businessId;
	}

	/**
	 * 历史任务ID；有值时显示该任务提交的数据
	 */
	public String getActivityHistoryId() {
		return activityHistoryId;
	}

	/**
	 * true时输出可编辑的输入框，否则只输出值
	 */
	public boolean isActive() {
		return active;
	}

	public void setActor(Actor actor) {
		this.actor = actor;
	}

	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityHistoryId(String activityHistoryId) {
		this.activityHistoryId = activityHistoryId;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setInstanceKey(String instanceKey) {
		this.instanceKey = instanceKey;
	}
}
