/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.history.model.HistoryTaskInstanceImpl), written from this project's calls. */
package org.jbpm.pvm.internal.history.model;

/** The passage of an instance through a task activity, with the history of the task created there. */
public class HistoryTaskInstanceImpl extends HistoryActivityInstanceImpl {
	private HistoryTaskImpl historyTask;

	protected HistoryTaskInstanceImpl() {
	}

	public HistoryTaskInstanceImpl(HistoryTaskImpl historyTask, String processInstanceId, String activityName) {
		super(processInstanceId, activityName);
		this.historyTask = historyTask;
	}

	public HistoryTaskImpl getHistoryTask() {
		return historyTask;
	}
}
