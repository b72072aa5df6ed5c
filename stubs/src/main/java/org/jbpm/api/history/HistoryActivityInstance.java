/* Stand-in for jBPM 4 (org.jbpm.api.history.HistoryActivityInstance), written from this project's calls. */
package org.jbpm.api.history;

public interface HistoryActivityInstance {
	String getActivityName();
}
