/* Stand-in for jBPM 4 (org.jbpm.api.task.Task), written from this project's calls. */
package org.jbpm.api.task;

import java.util.Date;

public interface Task {
	String getId();
	String getActivityName();
	String getExecutionId();
	Date getCreateTime();
}
