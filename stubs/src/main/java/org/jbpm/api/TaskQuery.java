/* Stand-in for jBPM 4 (org.jbpm.api.TaskQuery), written from this project's calls. */
package org.jbpm.api;

import java.util.List;

import org.jbpm.api.task.Task;

public interface TaskQuery {
	TaskQuery executionId(String executionId);
	TaskQuery assignee(String userId);
	/** Tasks the user, or one of the user's groups, is a candidate for. */
	TaskQuery candidate(String userId);
	TaskQuery orderDesc(String property);
	TaskQuery page(int firstResult, int maxResults);
	List<Task> list();
	Task uniqueResult();
}
