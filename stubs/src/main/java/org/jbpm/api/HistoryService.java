/* Stand-in for jBPM 4 (org.jbpm.api.HistoryService), written from this project's calls. */
package org.jbpm.api;

import org.jbpm.api.history.HistoryActivityInstanceQuery;
import org.jbpm.api.history.HistoryProcessInstanceQuery;

public interface HistoryService {
	HistoryActivityInstanceQuery createHistoryActivityInstanceQuery();
	HistoryProcessInstanceQuery createHistoryProcessInstanceQuery();
}
