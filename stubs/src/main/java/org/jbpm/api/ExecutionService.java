/* Stand-in for jBPM 4 (org.jbpm.api.ExecutionService), written from this project's calls. */
package org.jbpm.api;

import java.util.Map;

public interface ExecutionService {
	ProcessInstanceQuery createProcessInstanceQuery();
	ProcessInstance startProcessInstanceById(String processDefinitionId, Map<String, ?> variables, String processInstanceKey);
	ProcessInstance endProcessInstance(String processInstanceId, String state);
	Object getVariable(String executionId, String name);
}
