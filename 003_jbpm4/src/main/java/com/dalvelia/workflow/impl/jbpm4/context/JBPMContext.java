/*
 * Gives one shared access point to the jBPM process engine, the workflow services, the group
 * service and the identity session. Each getter fetches its object by bean name from the default
 * container context. Nothing is cached, so every call asks the container again and the container
 * decides how long each object lives. Each result is cast to the expected type, so a bean of
 * another type under that name fails with ClassCastException at the call.
 */
package com.dalvelia.workflow.impl.jbpm4.context;

import com.dalvelia.component.ioc.ContextUtils;
import com.dalvelia.workflow.core.context.WorkflowContext;
import com.dalvelia.workflow.core.service.GroupService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActionService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActivityService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMProcessService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMTaskService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmGroup;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

import org.jbpm.api.ProcessEngine;
import org.jbpm.pvm.internal.identity.spi.IdentitySession;

public class JBPMContext implements WorkflowContext<JbpmGroup, JbpmUser>{
	
	/**
	 * Built eagerly when the class loads, and the private constructor keeps it the only instance.
	 */
	private final static JBPMContext INSTANCE = new JBPMContext();
	
	private JBPMContext() {};
	public static JBPMContext getInstance(){
		return INSTANCE;
	}
	
	public ProcessEngine getProcessEngine() {
		return (ProcessEngine) ContextUtils.getDefaultContext().getBean("jpbm4.processEngine");
	}

	public JBPMDefinitionService getDefinitionService() {
		return (JBPMDefinitionService) ContextUtils.getDefaultContext().getBean("jpbm4.definitionService");
	}
	
	public JBPMActivityService getActivityService() {
		return (JBPMActivityService) ContextUtils.getDefaultContext().getBean("jpbm4.activityService");
	}
	
	public JBPMActionService getActionService() {
		return (JBPMActionService) ContextUtils.getDefaultContext().getBean("jpbm4.actionService");
	}

	public JBPMProcessService getProcessService() {
		return (JBPMProcessService) ContextUtils.getDefaultContext().getBean("jpbm4.processService");
	}
	
	public JBPMTaskService getTaskService() {
		return (JBPMTaskService) ContextUtils.getDefaultContext().getBean("jpbm4.taskService");
	}

	/**
	 * The unchecked cast lets each caller choose the GroupService subtype it assigns to, as
	 * GroupAssign does with JBPMGroupService; a wrong type shows up only at that assignment.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <E extends GroupService<JbpmGroup, JbpmUser>> E getGroupService() {
		return (E) ContextUtils.getDefaultContext().getBean("jpbm4.groupService");
	}
	
	public IdentitySession getIdentitySession() {
		return (IdentitySession)ContextUtils.getDefaultContext().getBean("jbpm4.identitySession");
	}
}
