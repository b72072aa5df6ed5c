/* Stand-in for jBPM 4 (org.jbpm.api.model.OpenExecution), written from this project's calls. */
package org.jbpm.api.model;

public interface OpenExecution {
	String getKey();
	Activity getActivity();
	Object getVariable(String name);
}
