/*
 * Gives callers one workflow implementation's group service, typed by its group and user types.
 */
package com.dalvelia.workflow.core.context;

import com.dalvelia.workflow.core.service.GroupService;

/**
 * 工作流上下文：取得各实现的服务对象
 */
public interface WorkflowContext<G, U> {

	public <E extends GroupService<G, U>> E getGroupService();
}
