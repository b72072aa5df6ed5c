/* Stand-in for jBPM 4 (org.jbpm.api.model.Activity), written from this project's calls. */
package org.jbpm.api.model;

import java.util.List;

public interface Activity {
	String getName();
	/** The jPDL element name: start, task, end, ... */
	String getType();
	List<? extends Transition> getOutgoingTransitions();
}
