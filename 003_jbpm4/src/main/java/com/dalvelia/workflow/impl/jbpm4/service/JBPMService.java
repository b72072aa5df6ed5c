/*
 * Base of the service interfaces here, exposing the jBPM ProcessEngine.
 */
package com.dalvelia.workflow.impl.jbpm4.service;

import org.jbpm.api.ProcessEngine;

/**
 * 工作流基础接口
 */
public interface JBPMService {

	public ProcessEngine getProcessEngine();
}
