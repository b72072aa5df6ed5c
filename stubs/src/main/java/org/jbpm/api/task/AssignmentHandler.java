/* Stand-in for jBPM 4 (org.jbpm.api.task.AssignmentHandler), written from this project's calls. */
package org.jbpm.api.task;

import java.io.Serializable;

import org.jbpm.api.model.OpenExecution;

/** Named by a task's assignment-handler element; asked to assign each task created there. */
public interface AssignmentHandler extends Serializable {
	void assign(Assignable assignable, OpenExecution execution) throws Exception;
}
