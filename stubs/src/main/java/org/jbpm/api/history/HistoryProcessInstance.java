/* Stand-in for jBPM 4 (org.jbpm.api.history.HistoryProcessInstance), written from this project's calls. */
package org.jbpm.api.history;

import java.util.Date;

public interface HistoryProcessInstance {
	String getProcessInstanceId();
	String getState();
	String getEndActivityName();
	Date getStartTime();
	Date getEndTime();
}
