/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.model.ActivityImpl), written from this project's calls. */
package org.jbpm.pvm.internal.model;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.model.Activity;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;

/** An activity of a definition; it is also its own ActivityCoordinates (jPDL g="x,y,w,h"). */
public class ActivityImpl implements Activity, ActivityCoordinates {
	private final String name, type;
	private final int[] g = new int[4];
	private final List<TransitionImpl> transitions = new ArrayList<TransitionImpl>();
	TaskDefinitionImpl taskDefinition;

	ActivityImpl(String name, String type, String g) {
		this.name = name;
		this.type = type;
		String[] parts = g == null ? new String[0] : g.split(",");
		for (int i = 0; i < parts.length && i < 4; i++) {
			this.g[i] = Integer.parseInt(parts[i].trim());
		}
	}

	/** A new transition from this activity, already added to it. */
	public TransitionImpl createOutgoingTransition() {
		TransitionImpl transition = new TransitionImpl();
		addOutgoingTransition(transition);
		return transition;
	}

	public void addOutgoingTransition(TransitionImpl transition) {
		transitions.add(transition);
	}

	/** The live list: changes to it change the definition. */
	public List<TransitionImpl> getOutgoingTransitions() {
		return transitions;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getX() {
		return g[0];
	}

	public int getY() {
		return g[1];
	}

	public int getWidth() {
		return g[2];
	}

	public int getHeight() {
		return g[3];
	}
}
