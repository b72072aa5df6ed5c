/* Stand-in for jBPM 4 (org.jbpm.pvm.internal.task.TaskDefinitionImpl), written from this project's calls. */
package org.jbpm.pvm.internal.task;

import static org.jbpm.pvm.internal.model.ProcessDefinitionImpl.attr;

import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.w3c.dom.Element;

/** What a jPDL task element says about its tasks. */
public class TaskDefinitionImpl {
	private final Expression assignee, candidateGroups, candidateUsers;
	private final String form;
	private String assignmentHandlerClassName;

	/** An expression as written, e.g. "#{starter}" or "u1,u2". */
	public static class Expression {
		private final String text;

		Expression(String text) {
			this.text = text;
		}

		public String getExpressionString() {
			return text;
		}
	}

	public TaskDefinitionImpl(Element task) {
		assignee = expression(attr(task, "assignee"));
		candidateGroups = expression(attr(task, "candidate-groups"));
		candidateUsers = expression(attr(task, "candidate-users"));
		form = attr(task, "form");
		for (Element e : ProcessDefinitionImpl.children(task)) {
			if ("assignment-handler".equals(ProcessDefinitionImpl.tag(e))) {
				assignmentHandlerClassName = attr(e, "class");
			}
		}
	}

	private static Expression expression(String text) {
		return text == null ? null : new Expression(text);
	}

	public Expression getAssigneeExpression() {
		return assignee;
	}

	public Expression getCandidateGroupsExpression() {
		return candidateGroups;
	}

	public Expression getCandidateUsersExpression() {
		return candidateUsers;
	}

	public String getFormResourceName() {
		return form;
	}

	/** The class of the assignment-handler child, or null. */
	public String getAssignmentHandlerClassName() {
		return assignmentHandlerClassName;
	}
}
