/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.model.ProcessDefinitionImpl), written from this project's calls. */
package org.jbpm.pvm.internal.model;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.model.Activity;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A process definition read from a jPDL document: each child element of process with a name is an
 * activity (in document order), its transition children lead to other activities by name.
 */
public class ProcessDefinitionImpl implements ProcessDefinition {
	private String id, name, key, deploymentId;
	private int version;
	private final Map<String, ActivityImpl> activities = new LinkedHashMap<String, ActivityImpl>();

	public ProcessDefinitionImpl(byte[] jpdl) {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(jpdl)).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException("unreadable jPDL: " + e.getMessage(), e);
		}
		name = attr(root, "name");
		key = attr(root, "key") != null ? attr(root, "key") : name;
		if (key == null) {
			throw new IllegalArgumentException("jPDL process without name or key");
		}
		Map<TransitionImpl, String> targets = new LinkedHashMap<TransitionImpl, String>();
		for (Element e : children(root)) {
			String n = attr(e, "name");
			if (n == null || "swimlane".equals(tag(e))) {
				continue;
			}
			ActivityImpl a = new ActivityImpl(n, tag(e), attr(e, "g"));
			if ("task".equals(a.getType())) {
				a.taskDefinition = new TaskDefinitionImpl(e);
			}
			for (Element t : children(e)) {
				if ("transition".equals(tag(t))) {
					TransitionImpl tr = a.createOutgoingTransition();
					tr.setName(attr(t, "name"));
					targets.put(tr, attr(t, "to"));
				}
			}
			activities.put(n, a);
		}
		for (Map.Entry<TransitionImpl, String> t : targets.entrySet()) {
			t.getKey().setDestination(findActivity(t.getValue()));
		}
	}

	/** Child elements of e. */
	public static List<Element> children(Element e) {
		List<Element> r = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				r.add((Element) n);
			}
		}
		return r;
	}

	/** The element name without a prefix. */
	public static String tag(Element e) {
		return e.getTagName().substring(e.getTagName().indexOf(':') + 1);
	}

	/** The attribute, or null when absent or empty. */
	public static String attr(Element e, String name) {
		String v = e.getAttribute(name);
		return v.length() == 0 ? null : v;
	}

	/** Set once by the engine when the definition is deployed or loaded. */
	public void setDeployment(String deploymentId, int version) {
		this.deploymentId = deploymentId;
		this.version = version;
		this.id = key + "-" + version;
	}

	public ActivityImpl findActivity(String activityName) {
		return activities.get(activityName);
	}

	/** The activities in document order. */
	public List<Activity> getActivities() {
		return new ArrayList<Activity>(activities.values());
	}

	/** The task definition of a task activity, else null. */
	public TaskDefinitionImpl getTaskDefinition(String activityName) {
		ActivityImpl a = findActivity(activityName);
		return a == null ? null : a.taskDefinition;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public int getVersion() {
		return version;
	}

	public String getDeploymentId() {
		return deploymentId;
	}
}
