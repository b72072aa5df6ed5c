/*
 * Declares task lookups by user id: current tasks as TaskWrapper, history tasks filtered by a
 * HistoryTaskQuery, the last history task of an instance by task name, and builders for both query
 * types.
 */
package com.dalvelia.workflow.impl.jbpm4.service;

import com.dalvelia.workflow.impl.jbpm4.query.HistoryTaskQuery;
import com.dalvelia.workflow.impl.jbpm4.query.TaskQuery;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryTaskExt;
import com.dalvelia.workflow.impl.jbpm4.vo.TaskWrapper;

import java.util.List;

/**
 * 任务服务类
 */
public interface JBPMTaskService extends JBPMService {

	List<TaskWrapper> getPersonalTasks(String userId);

	/**
	 * Overload that takes startIndex and itemCount to page the same list.
	 */
	List<TaskWrapper> getPersonalTasks(String userId, int startIndex, int itemCount);

	List<HistoryTaskExt> getPersonalHistoryTasks(String userId, HistoryTaskQuery filter);

	HistoryTaskExt getLastHistoryTaskExt(String instanceId, String taskName);

	HistoryTaskQuery createHistoryTaskQuery();
	
	TaskQuery createTaskQuery();

}
