/*
 * Declares how a process instance, found by its id, is moved on by an executor of type U: the
 * current task is completed along a named outgoing transition or along the only one, sent back to
 * the previous task activity or to the first one, or the instance is ended. Each action has
 * overloads that add process parameters, a StateForm, or both.
 */
package com.dalvelia.workflow.core.service;

import com.dalvelia.workflow.core.form.StateForm;

import java.io.Serializable;
import java.util.Map;

/**
 * 流程流转服务：以流程实例ID推动流程
 */
public interface ActionService<U> {

	/**
	 * 沿名为transitionName的出度完成当前任务
	 */
	public void to(String processInstanceId, String transitionName, U executor, Map<String, Serializable> params);

	/**
	 * Here the StateForm follows the parameters, while in the forward, back and backToStarter
	 * overloads it comes before them.
	 */
	public void to(String processInstanceId, String transitionName, U executor, Map<String, Serializable> params,
			StateForm stateForm);

	/**
	 * 沿唯一的出度完成当前任务
	 */
	public void forward(String processInstanceId, U executor);

	public void forward(String processInstanceId, U executor, Map<String, Serializable> params);

	public void forward(String processInstanceId, U executor, StateForm stateForm);

	public void forward(String processInstanceId, U executor, StateForm stateForm, Map<String, Serializable> params);

	/**
	 * 退回到上一个任务活动
	 */
	public void back(String processInstanceId, U executor);

	public void back(String processInstanceId, U executor, Map<String, Serializable> params);

	public void back(String processInstanceId, U executor, StateForm stateForm);

	public void back(String processInstanceId, U executor, StateForm stateForm, Map<String, Serializable> params);

	/**
	 * 退回到第一个任务活动（发起人）
	 */
	public void backToStarter(String processInstanceId, U executor);

	public void backToStarter(String processInstanceId, U executor, Map<String, Serializable> params);

	public void backToStarter(String processInstanceId, U executor, StateForm stateForm);

	public void backToStarter(String processInstanceId, U executor, StateForm stateForm,
			Map<String, Serializable> params);

	/**
	 * 结束流程（驳回）
	 */
	public void end(String processInstanceId, U executor);

	public void end(String processInstanceId, U executor, StateForm stateForm);
}
