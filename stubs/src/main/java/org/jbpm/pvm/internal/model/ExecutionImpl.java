/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.model.ExecutionImpl), written from this project's calls. */
package org.jbpm.pvm.internal.model;

import java.util.HashMap;
import java.util.Map;

import org.jbpm.api.ProcessInstance;
import org.jbpm.api.model.OpenExecution;
import org.jbpm.pvm.internal.processengine.ProcessEngineImpl;

/**
 * A process instance (Hibernate entity, table JBPM4_EXECUTION): id = definition key + "." + key, state
 * "active" until it ends; the row stays after the end. Variables are kept as one serialized map.
 */
public class ExecutionImpl implements ProcessInstance, OpenExecution {
	private Long dbid;
	private String id, key, state, activityName, processDefinitionId;
	private HashMap<String, Object> variables = new HashMap<String, Object>();

	protected ExecutionImpl() {
	}

	public ExecutionImpl(String processDefinitionId, String key, Map<String, ?> variables) {
		this.processDefinitionId = processDefinitionId;
		this.key = key;
		this.state = "active";
		setVariables(variables);
	}

	public Long getDbid() {
		return dbid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}

	/** The cached definition object the engine runs this instance on. */
	public ProcessDefinitionImpl getProcessDefinition() {
		return ProcessEngineImpl.definition(processDefinitionId);
	}

	public ActivityImpl getActivity() {
		return getProcessDefinition().findActivity(activityName);
	}

	/** Executions have no children here: the instance is its own process instance. */
	public ExecutionImpl getProcessInstance() {
		return this;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	/** Adds (or replaces) the given variables. */
	public void setVariables(Map<String, ?> variables) {
		if (variables != null) {
			HashMap<String, Object> m = new HashMap<String, Object>(this.variables);
			m.putAll(variables);
			this.variables = m;
		}
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}
}
