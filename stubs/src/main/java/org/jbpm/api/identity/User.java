/* Stand-in for jBPM 4 (org.jbpm.api.identity.User), written from this project's calls. */
package org.jbpm.api.identity;

public interface User {
	String getId();
}
