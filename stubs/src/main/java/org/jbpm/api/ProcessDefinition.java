/* Stand-in for jBPM 4 (org.jbpm.api.ProcessDefinition), written from this project's calls. */
package org.jbpm.api;

public interface ProcessDefinition {
	String getId();
	String getName();
	String getKey();
	int getVersion();
	String getDeploymentId();
}
