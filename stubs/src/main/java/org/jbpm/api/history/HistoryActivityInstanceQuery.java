/* Stand-in for jBPM 4 (org.jbpm.api.history.HistoryActivityInstanceQuery), written from this project's calls. */
package org.jbpm.api.history;

import java.util.List;

public interface HistoryActivityInstanceQuery {
	HistoryActivityInstanceQuery processInstanceId(String processInstanceId);
	/** property: startTime or dbid */
	HistoryActivityInstanceQuery orderAsc(String property);
	HistoryActivityInstanceQuery orderDesc(String property);
	List<HistoryActivityInstance> list();
}
