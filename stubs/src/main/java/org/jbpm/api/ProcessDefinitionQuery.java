/* Stand-in for jBPM 4 (org.jbpm.api.ProcessDefinitionQuery), written from this project's calls. */
package org.jbpm.api;

import java.util.List;

public interface ProcessDefinitionQuery {
	/** SQL-like pattern: % matches any text. */
	ProcessDefinitionQuery processDefinitionNameLike(String name);
	ProcessDefinitionQuery processDefinitionKey(String key);
	ProcessDefinitionQuery processDefinitionId(String id);
	List<ProcessDefinition> list();
	ProcessDefinition uniqueResult();
	long count();
}
