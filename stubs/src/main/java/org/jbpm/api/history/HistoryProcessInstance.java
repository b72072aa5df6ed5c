/* Stand-in for jBPM 4 (org.jbpm.api.history.HistoryProcessInstance), written from this project's calls. */
package org.jbpm.api.history;

public interface HistoryProcessInstance {
	String getState();
	String getEndActivityName();
}
