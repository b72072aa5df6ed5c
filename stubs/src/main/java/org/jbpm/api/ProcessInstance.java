/* Stand-in for jBPM 4 (org.jbpm.api.ProcessInstance), written from this project's calls. */
package org.jbpm.api;

public interface ProcessInstance {
	String getId();
	String getKey();
	String getProcessDefinitionId();
}
