/* Stand-in for jBPM 4 (org.jbpm.api.history.HistoryTask), written from this project's calls. */
package org.jbpm.api.history;

import java.util.Date;

public interface HistoryTask {
	String getId();
	String getState();
	Date getCreateTime();
	Date getEndTime();
	String getAssignee();
}
