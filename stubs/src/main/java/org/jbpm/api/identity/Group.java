/* Stand-in for jBPM 4 (org.jbpm.api.identity.Group), written from this project's calls. */
package org.jbpm.api.identity;

public interface Group {
	String getId();
	String getName();
}
