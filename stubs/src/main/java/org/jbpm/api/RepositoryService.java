/* Stand-in for jBPM 4 (org.jbpm.api.RepositoryService), written from this project's calls. */
package org.jbpm.api;

import java.io.InputStream;

import org.jbpm.api.model.ActivityCoordinates;

/**
 * Declares only the repository calls this project makes, whereas jBPM 4's RepositoryService also
 * offers others, such as deleteDeploymentCascade.
 */
public interface RepositoryService {
	ProcessDefinitionQuery createProcessDefinitionQuery();
	NewDeployment createDeployment();
	ActivityCoordinates getActivityCoordinates(String processDefinitionId, String activityName);
	InputStream getResourceAsStream(String deploymentId, String resourceName);
	void deleteDeployment(String deploymentId);
}
