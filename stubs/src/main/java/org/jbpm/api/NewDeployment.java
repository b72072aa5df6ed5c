/* Stand-in for jBPM 4 (org.jbpm.api.NewDeployment), written from this project's calls. */
package org.jbpm.api;

import java.util.zip.ZipInputStream;

public interface NewDeployment {
	NewDeployment addResourcesFromZipInputStream(ZipInputStream zip);
	/** Stores the deployment and returns its id. */
	String deploy();
}
