/* Stand-in for jBPM 4 (org.jbpm.api.ProcessEngine), written from this project's calls. */
package org.jbpm.api;

public interface ProcessEngine {
	RepositoryService getRepositoryService();
	ExecutionService getExecutionService();
	TaskService getTaskService();
	HistoryService getHistoryService();
	/** The object of that type the engine knows, or null. */
	<T> T get(Class<T> type);
}
