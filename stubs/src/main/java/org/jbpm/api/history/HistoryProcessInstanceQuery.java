/* Stand-in for jBPM 4 (org.jbpm.api.history.HistoryProcessInstanceQuery), written from this project's calls. */
package org.jbpm.api.history;

public interface HistoryProcessInstanceQuery {
	HistoryProcessInstanceQuery processInstanceId(String processInstanceId);
	HistoryProcessInstance uniqueResult();
}
