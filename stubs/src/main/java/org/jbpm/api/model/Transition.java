/* Stand-in for jBPM 4 (org.jbpm.api.model.Transition), written from this project's calls. */
package org.jbpm.api.model;

public interface Transition {
	String getName();
	Activity getDestination();
}
