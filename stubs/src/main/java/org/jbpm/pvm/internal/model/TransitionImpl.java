/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.model.TransitionImpl), written from this project's calls. */
package org.jbpm.pvm.internal.model;

import org.jbpm.api.model.Transition;

public class TransitionImpl implements Transition {
	private ActivityImpl destination;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ActivityImpl getDestination() {
		return destination;
	}

	public void setDestination(ActivityImpl destination) {
		this.destination = destination;
	}
}
