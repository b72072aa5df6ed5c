/*
 * Unchecked exception for workflow operations; callers turn its message into what the user is
 * shown.
 */
package com.dalvelia.workflow.core.exception;

/**
 * 工作流异常；不需要捕获，由调用方决定提示给用户的信息。
 */
public class WorkflowException extends RuntimeException {

	private static final long serialVersionUID = 3511862317526370114L;

	public WorkflowException(String message) {
		super(message);
	}

	public WorkflowException(String message, Throwable cause) {
		super(message, cause);
	}
}
