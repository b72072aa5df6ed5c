/*
 * Declares lookups of jBPM process instances: history and active instances started by a JbpmUser,
 * single instances by business id or instance id returned as ProcessInstanceWrapper or
 * HistoryProcessInstanceWrapper, a completion check, and a builder for ProcessInstanceQuery.
 * Because it extends JBPMService, implementations also expose the ProcessEngine they work against.
 */
package com.dalvelia.workflow.impl.jbpm4.service;

import com.dalvelia.workflow.impl.jbpm4.query.ProcessInstanceQuery;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryProcessInstanceWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;

import java.util.List;

import org.jbpm.api.ProcessInstance;

/**
 * 流程实例管理类
 */
public interface JBPMProcessService extends JBPMService {

	/**
	 * 根据发起者获取其所启动的历史流程实例
	 * @param starter 发起者
	 */
	public List<HistoryProcessInstanceWrapper> findProcessInstancesByStarter(
			JbpmUser starter);

	/**
	 * 根据发起者及流程状态查找流程的实例
	 * @param starter
	 * @param state 流程状态
	 * @return
	 */
	public List<HistoryProcessInstanceWrapper> findProcessInstancesByStarter(
			JbpmUser starter,  String state);

	/**
	 * 根据发起者获取当前它所启动的活动流程实例
	 * @param starter 发起者
	 * @return
	 */
	public List<ProcessInstanceWrapper> findActiveProcessInstancesByStarter(
			JbpmUser starter);

	/**
	 * 通过流程实例ID获取流程实例信息(包括历史和活动的)
	 * @param businessId
	 * @return
	 */
	public ProcessInstanceWrapper getProcessInstance(String businessId);
	
	/**
	 * 通过流程实例ID获取活动流程实例信息
	 * @return
	 */
	public ProcessInstanceWrapper getProcessInstanceById(String instanceId);
	
	/**
	 * 通过流程实例ID获取历史流程实例信息
	 * @return
	 */
	public HistoryProcessInstanceWrapper getHistoryProcessInstanceWrapperById(String instanceId);
	
	/**
	 * Returns the engine's own ProcessInstance type rather than a wrapper, for callers that need
	 * the raw jBPM object.
	 */
	public ProcessInstance getInstance(String instanceId);
	
	/**
	 * 查询该流程是否已经完成
	 */
	public boolean isComplete(String instanceId);
	
	/**
	 * 创建流程实例查询对象
	 * @return
	 */
	public ProcessInstanceQuery createProcessInstanceQuery();
}
