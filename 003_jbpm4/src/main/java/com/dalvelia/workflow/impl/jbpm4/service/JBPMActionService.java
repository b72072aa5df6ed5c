/*
 * Declares the jBPM 4 operations that drive a process instance: starting one by definition id or
 * by key, optionally completing its first task at once, and then forwarding, backing, ending or
 * jumping an existing instance. The ByKey methods find the instance by definition key plus
 * businessKey instead of by instance id. Overloads differ only in whether they also take a map of
 * Serializable process variables, a StateForm, or both. The interface also inherits
 * getProcessEngine from JBPMService and the generic ActionService typed on JbpmUser.
 */
package com.dalvelia.workflow.impl.jbpm4.service;

import com.dalvelia.workflow.core.form.StateForm;
import com.dalvelia.workflow.core.service.ActionService;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;

import java.io.Serializable;
import java.util.Map;

import org.jbpm.api.model.Activity;

/**
 * ActionService的jbpm4实现<br>
 */
public interface JBPMActionService extends JBPMService, ActionService<JbpmUser> {

	/**
	 * 启动一个流程
	 */
	public ProcessInstanceWrapper start(String definitionId, String businessKey, JbpmUser starter);

	/**
	 * 启动一个流程
	 */
	public ProcessInstanceWrapper start(String definitionId, String businessKey, JbpmUser starter, Map<String, Serializable> vars);
	
	/**
	 * 启动流程，并提交流程
	 */
	public ProcessInstanceWrapper startAndForward(String definitionId, String businessKey,
			JbpmUser starter, Map<String, Serializable> vars);

	/**
	 * 启动流程，并提交流程
	 */
	public ProcessInstanceWrapper startAndForward(String definitionId, String businessKey,
			JbpmUser starter, Map<String, Serializable> vars,
			StateForm form);

	/**
	 * Starts the process and then completes its first task along the transition named
	 * transitionName, unlike startAndForward, which takes the only one.
	 */
	public ProcessInstanceWrapper startAndTo(String definitionId, String businessKey,
			String transitionName, JbpmUser starter,
			Map<String, Serializable> vars);

	/**
	 * Same as the five-argument startAndTo, with a StateForm added as the last argument.
	 */
	public ProcessInstanceWrapper startAndTo(String definitionId, String businessKey,
			String transitionName, JbpmUser starter,
			Map<String, Serializable> vars, StateForm form);

	/**
	 * Starts from a definition key such as leave rather than a versioned definition id, without
	 * variables.
	 */
	public ProcessInstanceWrapper startByKey(String key, String businessKey, JbpmUser starter);

	/**
	 * Key-based start that also passes process variables.
	 */
	public ProcessInstanceWrapper startByKey(String key, String businessKey,
			JbpmUser starter, Map<String, Serializable> vars);

	/**
	 * Key-based counterpart of startAndForward; note that the StateForm comes before the variables
	 * map here, the reverse of the id-based overload.
	 */
	public ProcessInstanceWrapper startAndForwardByKey(String key,
			String businessKey, JbpmUser starter, StateForm form);

	/**
	 * Takes both form and variables; the form is the fourth argument and the vars map the last.
	 */
	public ProcessInstanceWrapper startAndForwardByKey(String key,
			String businessKey, JbpmUser starter, StateForm form,
			Map<String, Serializable> vars) ;

	/**
	 * The toByKey overload below without the StateForm.
	 */
	public void toByKey(String key, String businessKey, String transitionName,
			JbpmUser executor, Map<String, Serializable> vars);

	/**
	 * 沿名为transitionName的出度完成当前任务
	 * @param key 流程定义key
	 * @param businessKey 业务主键
	 */
	public void toByKey(String key, String businessKey, String transitionName,
			JbpmUser executor, Map<String, Serializable> vars, StateForm form);

	/**
	 * Forwards the task found by key and businessKey; the overloads that follow add variables, a
	 * StateForm, or both.
	 */
	public void forwardByKey(String key, String businessKey,
			JbpmUser executor);

	/**
	 * Adds a variables map to forwardByKey.
	 */
	public void forwardByKey(String key, String businessKey,
			JbpmUser executor, Map<String, Serializable> vars);

	/**
	 * Adds a StateForm to forwardByKey.
	 */
	public void forwardByKey(String key, String businessKey,
			JbpmUser executor, StateForm form);

	/**
	 * Where both appear, the StateForm precedes the variables map.
	 */
	public void forwardByKey(String key, String businessKey,
			JbpmUser executor, StateForm form,
			Map<String, Serializable> vars);

	/**
	 * Backs the instance found by key and businessKey; the overloads that follow add variables, a
	 * form, or both.
	 */
	public void backByKey(String key, String businessKey,
			JbpmUser executor);

	/**
	 * Adds a variables map to backByKey.
	 */
	public void backByKey(String key, String businessKey,
			JbpmUser executor, Map<String, Serializable> vars);

	/**
	 * Adds a StateForm to backByKey.
	 */
	public void backByKey(String key, String businessKey,
			JbpmUser executor, StateForm form);

	/**
	 * As in forwardByKey, the form comes before the vars map.
	 */
	public void backByKey(String key, String businessKey,
			JbpmUser executor, StateForm form,
			Map<String, Serializable> vars);

	/**结束流程*/
	public void endByKey(String key, String businessKey,
			JbpmUser executor);

	/**
	 * Ends the instance found by key and businessKey, also passing a StateForm.
	 */
	public void endByKey(String key, String businessKey,
			JbpmUser executor, StateForm form) ;

	/**
	 * 驳回：任务节点手动跳转到目标节点
	 */
	public void to(String processInstanceId, Activity targetActivity,
			JbpmUser executor, Map<String, Serializable> vars,
			StateForm form);

	/**
	 * 撤回
	 * @param processInstanceId 流程实例ID
	 */
	public void back(String processInstanceId, JbpmUser executor,
			Map<String, Serializable> vars, String backReason);
	
}
