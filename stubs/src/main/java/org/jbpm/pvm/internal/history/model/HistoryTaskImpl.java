/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.history.model.HistoryTaskImpl), written from this project's calls. */
package org.jbpm.pvm.internal.history.model;

import java.util.Date;

import org.jbpm.api.history.HistoryTask;
import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * The history of a task (Hibernate entity, table JBPM4_HIST_TASK; dbid = task dbid): state "active",
 * then "completed" (or the state the instance was ended with); comments are kept as one text.
 */
public class HistoryTaskImpl implements HistoryTask {
	private Long dbid;
	private String assignee, state, comment;
	private Date createTime, endTime;

	protected HistoryTaskImpl() {
	}

	public HistoryTaskImpl(TaskImpl task) {
		dbid = task.getDbid();
		assignee = task.getAssignee();
		createTime = task.getCreateTime();
		state = "active";
	}

	public void end(String state) {
		this.state = state;
		this.endTime = new Date();
	}

	public void addComment(String message) {
		comment = comment == null ? message : comment + "\n" + message;
	}

	/** The dbid as text (the task's id). */
	public String getId() {
		return dbid == null ? null : dbid.toString();
	}

	public String getState() {
		return state;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getAssignee() {
		return assignee;
	}
}
