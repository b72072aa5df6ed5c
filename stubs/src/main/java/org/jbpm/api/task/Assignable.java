/* Stand-in for jBPM 4 (org.jbpm.api.task.Assignable), written from this project's calls. */
package org.jbpm.api.task;

public interface Assignable {
	void addCandidateUser(String userId);
}
