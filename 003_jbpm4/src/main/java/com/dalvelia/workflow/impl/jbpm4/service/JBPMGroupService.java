/*
 * Group service typed on JbpmGroup and JbpmUser that also exposes the jBPM process engine and adds
 * saving a group.
 */
package com.dalvelia.workflow.impl.jbpm4.service;

import com.dalvelia.workflow.core.service.GroupService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmGroup;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;

/**
 * 扩展了实现JbpmGroup的方法
 */
public interface JBPMGroupService 
extends GroupService<JbpmGroup, JbpmUser>,
		JBPMService {
	void save(JbpmGroup group);
}
