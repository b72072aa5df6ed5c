/* Stand-in for jBPM 4 (org.jbpm.api.TaskService), written from this project's calls. */
package org.jbpm.api;

import java.util.Map;

public interface TaskService {
	TaskQuery createTaskQuery();
	void setVariables(String taskId, Map<String, ?> variables);
	/** Takes the transition named outcome; a null outcome takes the only one. */
	void completeTask(String taskId, String outcome, Map<String, ?> variables);
	void addTaskComment(String taskId, String message);
}
