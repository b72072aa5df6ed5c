/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl), written from this project's calls. */
package org.jbpm.pvm.internal.history.model;

import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/** The history of a process instance (Hibernate entity, table JBPM4_HIST_PROCINST; dbid = execution dbid). */
public class HistoryProcessInstanceImpl implements HistoryProcessInstance {
	private Long dbid;
	private String processInstanceId, state, endActivityName;

	protected HistoryProcessInstanceImpl() {
	}

	public HistoryProcessInstanceImpl(ExecutionImpl execution) {
		dbid = execution.getDbid();
		processInstanceId = execution.getId();
		state = execution.getState();
	}

	public void end(String state, String endActivityName) {
		this.state = state;
		this.endActivityName = endActivityName;
	}

	public String getState() {
		return state;
	}

	public String getEndActivityName() {
		return endActivityName;
	}
}
