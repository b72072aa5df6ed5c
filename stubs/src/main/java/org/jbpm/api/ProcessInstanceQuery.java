/* Stand-in for jBPM 4 (org.jbpm.api.ProcessInstanceQuery), written from this project's calls. */
package org.jbpm.api;

/** Finds running (state "active") process instances only. */
public interface ProcessInstanceQuery {
	ProcessInstanceQuery processInstanceId(String id);
	ProcessInstanceQuery processInstanceKey(String key);
	ProcessInstanceQuery processDefinitionId(String id);
	ProcessInstance uniqueResult();
	long count();
}
