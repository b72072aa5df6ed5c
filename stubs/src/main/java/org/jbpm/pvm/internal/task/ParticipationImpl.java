/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.task.ParticipationImpl), written from this project's calls. */
package org.jbpm.pvm.internal.task;

/** A candidate user or group of a task (Hibernate entity, table JBPM4_PARTICIPATION; read by HQL only). */
public class ParticipationImpl {
	private Long dbid;
	private TaskImpl task;
	private String userId, groupId, type;

	protected ParticipationImpl() {
	}

	ParticipationImpl(TaskImpl task, String userId, String groupId) {
		this.task = task;
		this.userId = userId;
		this.groupId = groupId;
		this.type = "candidate";
	}
}
