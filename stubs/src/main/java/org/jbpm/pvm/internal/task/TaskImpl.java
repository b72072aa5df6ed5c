/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.task.TaskImpl), written from this project's calls. */
package org.jbpm.pvm.internal.task;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.jbpm.api.task.Assignable;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * An open task (Hibernate entity, table JBPM4_TASK; identifier dbid, no mapped property "id"). Its
 * candidates are ParticipationImpl rows, saved and deleted with it.
 */
public class TaskImpl implements Task, Assignable {
	private Long dbid;
	private String name, activityName, executionId, assignee;
	private Date createTime;
	private ExecutionImpl execution;
	private Set<ParticipationImpl> participations = new HashSet<ParticipationImpl>();

	protected TaskImpl() {
	}

	public TaskImpl(ExecutionImpl execution, String activityName) {
		this.execution = execution;
		this.executionId = execution.getId();
		this.name = this.activityName = activityName;
		this.createTime = new Date();
	}

	public Long getDbid() {
		return dbid;
	}

	/** The dbid as text. */
	public String getId() {
		return dbid == null ? null : dbid.toString();
	}

	public String getName() {
		return name;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getExecutionId() {
		return executionId;
	}

	public ExecutionImpl getExecution() {
		return execution;
	}

	public ExecutionImpl getProcessInstance() {
		return execution.getProcessInstance();
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getAssignee() {
		return assignee;
	}

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public void addCandidateUser(String userId) {
		participations.add(new ParticipationImpl(this, userId, null));
	}

	public void addCandidateGroup(String groupId) {
		participations.add(new ParticipationImpl(this, null, groupId));
	}
}
