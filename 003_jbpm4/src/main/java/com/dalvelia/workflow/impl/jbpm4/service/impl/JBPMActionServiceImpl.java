/*
 * Drives jBPM 4 process instances through their life cycle while keeping three extension records
 * in step: ProcessInstanceExt per instance, TaskExt per open task and HistoryTaskExt per completed
 * task. The life cycle covers starting, completing the current task forward or along a named
 * transition, sending it back to the previous or the first task activity, and ending. Public
 * overloads fill in defaults and turn a key plus business id into an instance id, then funnel into
 * a few private methods. Each task completion runs through the private to methods that take a
 * transition name: they complete the task, archive it, swap the TaskExt to the next task and
 * refresh the instance record. Jumps to an activity with no defined path add a transition for one
 * completion and remove it afterwards.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.workflow.core.exception.WorkflowException;
import com.dalvelia.workflow.core.form.StateForm;
import com.dalvelia.workflow.impl.jbpm4.constant.ProcessState;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActionService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActivityService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryTaskExt;
import com.dalvelia.workflow.impl.jbpm4.vo.JbpmUser;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceExt;
import com.dalvelia.workflow.impl.jbpm4.vo.ProcessInstanceWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.TaskExt;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.TaskService;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.Transition;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * processEngine and hibernatePersistence are inherited from JBPMServiceImpl; the two services
 * below must be set through their setters before the methods that use them are called.
 */
public class JBPMActionServiceImpl extends JBPMServiceImpl implements JBPMActionService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(JBPMActionServiceImpl.class);
	/**
	 * Looks up definitions by id or newest by key, finds a definition's first task activity, and
	 * adds and removes the temporary transitions used for jumps.
	 */
	private JBPMDefinitionService jbpmDefinitionService;

	/**
	 * Supplies the previous task activity for back, the first-task check and the last-task lookup
	 * used when the instance record is refreshed.
	 */
	private JBPMActivityService jbpmActivityService;

	@Override
	public ProcessInstanceWrapper start(String definitionId, String businessId,
			JbpmUser starter) {
		// Delegates with null variables; the private start then creates a map that holds only the
		// starter entries.
		return start(definitionId, businessId, starter, null);
	}

	@Override
	public ProcessInstanceWrapper start(String definitionId, String businessId,
			JbpmUser starter, Map<String, Serializable> variables) {
		ProcessDefinition pdImpl = jbpmDefinitionService
				.getProcessDefinitionById(definitionId);
		// Starts the definition with exactly this id, whereas startByKey asks for the newest
		// definition of a key.
		return start(pdImpl, starter, businessId, variables);
	}

	@Override
	public ProcessInstanceWrapper startAndForward(String definitionId,
			String businessId, JbpmUser starter,
			Map<String, Serializable> globalVar) {
		return startAndForward(definitionId, businessId, starter, globalVar, null);
	}

	@Override
	public ProcessInstanceWrapper startAndForward(String definitionId,
			String businessId, JbpmUser starter,
			Map<String, Serializable> globalVar, StateForm stateForm) {
		// When globalVar is not null, start puts the starter id, department and organ into it, so
		// the same entries are passed again when the first task is forwarded.
		ProcessInstanceWrapper result = start(definitionId, businessId, starter, globalVar);
		// forward needs the first task's activity to have exactly one outgoing transition;
		// otherwise a WorkflowException is thrown after the instance has already been started and
		// recorded.
		forward(result.getProcessInstance().getId(), starter, stateForm, globalVar);
		return result;
	}

	@Override
	public ProcessInstanceWrapper startAndTo(String definitionId,
											 String businessId, String transitionName, JbpmUser starter,
											 Map<String, Serializable> globalVar) {
		return startAndTo(definitionId, businessId, transitionName, starter, globalVar, null);
	}

	@Override
	public ProcessInstanceWrapper startAndTo(String definitionId,
											 String businessId, String transitionName, JbpmUser starter,
											 Map<String, Serializable> globalVar, StateForm stateForm) {
		// Starts the instance, then completes its first task along the named transition instead of
		// the only one.
		ProcessInstanceWrapper result = start(definitionId, businessId, starter, globalVar);
		to(result.getProcessInstance().getId(), transitionName, starter, globalVar, stateForm);
		return result;
	}

	@Override
	public ProcessInstanceWrapper startByKey(String key, String businessId,
			JbpmUser starter) {
		return startByKey(key, businessId, starter, null);
	}

	@Override
	public ProcessInstanceWrapper startByKey(String key, String businessId,
			JbpmUser starter, Map<String, Serializable> variables) {
		ProcessDefinition pdImpl = jbpmDefinitionService
				.getNewestProcessDefinition(key);
		return start(pdImpl, starter, businessId, variables);
	}

	@Override
	public ProcessInstanceWrapper startAndForwardByKey(String key,
			String businessId, JbpmUser starter, StateForm stateForm) {
		// An empty mutable map is passed so start can add the starter entries and forward receives
		// that same map.
		Map<String, Serializable> globalVar = new HashMap<>();
		return startAndForwardByKey(key, businessId, starter, stateForm, globalVar);
	}

	@Override
	public ProcessInstanceWrapper startAndForwardByKey(String key,
			String businessId, JbpmUser starter, StateForm stateForm,
			Map<String, Serializable> globalVar) {
		ProcessInstanceWrapper result = startByKey(key, businessId, starter, globalVar);
		forward(result.getProcessInstance().getId(), starter, stateForm, globalVar);
		return result;
	}

	@Override
	public void to(String processInstanceId, String transitionName,
		   JbpmUser executor, Map<String, Serializable> params) {
		to(processInstanceId, transitionName, executor, params, null);
	}

	@Override
	public void to(String processInstanceId, String transitionName,
		   JbpmUser executor, Map<String, Serializable> params, StateForm stateForm) {
		// The task is found by using the instance id as its execution id, and uniqueResult expects
		// at most one task on it.
		ProcessInstance pi = processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		to(processEngine.getTaskService().createTaskQuery()
						.executionId(processInstanceId).uniqueResult(),
				jbpmDefinitionService.getProcessDefinitionById(pi.getProcessDefinitionId()), transitionName, executor, params, stateForm);
	}

	@Override
	public void to(String processInstanceId, Activity targetActivity,
		   JbpmUser executor, Map<String, Serializable> params, StateForm stateForm) {
		// Jumps to an arbitrary activity of the instance's definition by way of a temporary
		// transition.
		ProcessInstance pi = processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		to(processEngine.getTaskService().createTaskQuery()
						.executionId(processInstanceId).uniqueResult(),
				targetActivity, jbpmDefinitionService.getProcessDefinitionById(pi.getProcessDefinitionId()), executor, params, stateForm);
	}

	@Override
	public void toByKey(String key, String businessId, String transitionName,
			JbpmUser executor, Map<String, Serializable> params) {
		toByKey(key, businessId, transitionName, executor, params, null);
	}

	@Override
	public void toByKey(String key, String businessId, String transitionName,
			JbpmUser executor, Map<String, Serializable> params, StateForm stateForm) {
		// Builds the instance id from the key, a dot and the business id; for example, key "leave"
		// and business id "42" give "leave.42". The same form is used by forwardByKey, backByKey
		// and endByKey.
		String processInstanceId = key + "." + businessId;
		to(processInstanceId, transitionName, executor, params, stateForm);
	}

	@Override
	public void forward(String processInstanceId, JbpmUser executor) {
		// Passes an empty map instead of null, so the variables later handed to the task service
		// are not null when no form is given.
		forward(processInstanceId, executor, new HashMap<String, Serializable>());
	}

	@Override
	public void forward(String processInstanceId, JbpmUser executor,
			Map<String, Serializable> params) {
		forward(processInstanceId, executor, null, params);
	}

	@Override
	public void forward(String processInstanceId, JbpmUser executor,
			StateForm stateForm) {
		forward(processInstanceId, executor, stateForm, new HashMap<String, Serializable>());
	}

	@Override
	public void forward(String processInstanceId, JbpmUser executor,
			StateForm stateForm, Map<String, Serializable> params) {
		ProcessInstance pi = processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		Task task = processEngine.getTaskService().createTaskQuery()
				.executionId(processInstanceId).uniqueResult();
		// With no open task the call only logs at debug level and returns, so nothing is completed
		// or recorded.
		if (task == null) {
			LOGGER.debug(String.format("流程%s，业务ID%s没有任务", processInstanceId,
					pi.getKey()));
			return ;
		}
		forward(task, jbpmDefinitionService.getProcessDefinitionById(pi.getProcessDefinitionId()), executor,
				params, stateForm);
	}

	@Override
	public void forwardByKey(String key, String businessId, JbpmUser executor) {
		forwardByKey(key, businessId, executor, new HashMap<String, Serializable>());
	}

	@Override
	public void forwardByKey(String key, String businessId, JbpmUser executor,
			Map<String, Serializable> params) {
		forwardByKey(key, businessId, executor, null, params);
	}

	@Override
	public void forwardByKey(String key, String businessId, JbpmUser executor,
			StateForm stateForm) {
		// Passes null params; when a form is given, the private to replaces params with the form's
		// variables.
		forwardByKey(key, businessId, executor, stateForm, null);
	}

	@Override
	public void forwardByKey(String key, String businessId, JbpmUser executor,
			StateForm stateForm, Map<String, Serializable> params) {
		String processInstanceId = key + "." + businessId;
		forward(processInstanceId, executor, stateForm, params);
	}

	@Override
	public void back(String processInstanceId, JbpmUser executor) {
		back(processInstanceId, executor, new HashMap<String, Serializable>());
	}

	@Override
	public void back(String processInstanceId, JbpmUser executor,
			Map<String, Serializable> params) {
		back(processInstanceId, executor, null, params);
	}

	@Override
	public void back(String processInstanceId, JbpmUser executor,
			StateForm stateForm) {
		back(processInstanceId, executor, stateForm, null);
	}

	@Override
	public void back(String processInstanceId, JbpmUser executor,
					 StateForm stateForm, Map<String, Serializable> params) {
		TaskService ts = processEngine.getTaskService();
		ProcessInstance pi = processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		Task task = ts.createTaskQuery().executionId(processInstanceId).uniqueResult();
		if (task == null) {
			LOGGER.debug(String.format("流程%s，业务ID%s没有任务", processInstanceId,
					pi.getKey()));
			return ;
		}
		// When the activity service reports no earlier task activity, the private jump method only
		// logs and the task stays open.
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) jbpmDefinitionService
				.getProcessDefinitionById(pi.getProcessDefinitionId());
		// 获得当前活动的前置任务
		to(task, jbpmActivityService.getLastPreviousTaskActivity(processInstanceId).getActivity(), pdImpl, executor, params, stateForm);
	}

	@Override
	public void back(String processInstanceId, JbpmUser executor,
					 Map<String, Serializable> params, String backReason) {
		// Unlike the StateForm variants, this one writes params straight onto the instance,
		// records backReason as a comment on the current task and submits no form.
		TaskService ts = processEngine.getTaskService();
		ProcessInstance pi = processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		Task task = ts.createTaskQuery().executionId(processInstanceId).uniqueResult();
		if (task == null) {
			LOGGER.debug(String.format("流程%s，业务ID%s没有任务", processInstanceId, pi.getKey()));
			return ;
		}
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) jbpmDefinitionService.
				getProcessDefinitionById(pi.getProcessDefinitionId());
		// 获得当前活动的前置任务
		to(task, jbpmActivityService.getLastPreviousTaskActivity(processInstanceId).getActivity(), pdImpl, executor, params, backReason);
	}

	@Override
	public void backByKey(String key, String businessId, JbpmUser executor) {
		backByKey(key, businessId, executor, new HashMap<String, Serializable>());
	}

	@Override
	public void backByKey(String key, String businessId, JbpmUser executor,
			Map<String, Serializable> params) {
		backByKey(key, businessId, executor, null, params);
	}

	@Override
	public void backByKey(String key, String businessId, JbpmUser executor,
			StateForm stateForm) {
		backByKey(key, businessId, executor, stateForm, null);
	}

	@Override
	public void backByKey(String key, String businessId, JbpmUser executor,
			StateForm stateForm, Map<String, Serializable> params) {
		String processInstanceId = key + "." + businessId;
		back(processInstanceId, executor, stateForm, params);
	}

	@Override
	public void backToStarter(String processInstanceId, JbpmUser executor) {
		backToStarter(processInstanceId, executor,
				new HashMap<String, Serializable>());
	}

	@Override
	public void backToStarter(String processInstanceId, JbpmUser executor,
			Map<String, Serializable> params) {
		backToStarter(processInstanceId, executor, null, params);

	}

	@Override
	public void backToStarter(String processInstanceId, JbpmUser executor,
			StateForm stateForm) {
		backToStarter(processInstanceId, executor, stateForm, null);
	}

	@Override
	public void backToStarter(String processInstanceId, JbpmUser executor,
			StateForm stateForm, Map<String, Serializable> params) {
		ProcessInstance pi = processEngine.getExecutionService().createProcessInstanceQuery().processInstanceId(processInstanceId).uniqueResult();
		Task task = processEngine.getTaskService().createTaskQuery()
				.executionId(processInstanceId).uniqueResult();
		if (task == null) {
			LOGGER.debug(String.format("流程%s，业务ID%s没有任务", processInstanceId,
					pi.getKey()));
			return ;
		}
		ProcessDefinitionImpl pd = (ProcessDefinitionImpl) jbpmDefinitionService
				.getProcessDefinitionById(pi.getProcessDefinitionId());
		// The target is the definition's first task activity, reached through the same
		// temporary-transition jump as back.
		Activity activity =  jbpmDefinitionService.getFirstTaskActivity(pd);
		to(task, activity, pd, executor, params, stateForm);
	}

	@Override
	public void end(String processInstanceId, JbpmUser executor) {
		end(processInstanceId, executor, null);
	}

	@Override
	public void end(String processInstanceId, JbpmUser executor,
			StateForm stateForm) {
		Task task = processEngine.getTaskService().createTaskQuery()
				.executionId(processInstanceId).uniqueResult();
		// The task, if any, is read before the instance is ended, because its activity name and id
		// are still needed afterwards.
		processEngine.getExecutionService().endProcessInstance(processInstanceId, "ended");
		// The instance record is looked up by the instance id, which start stored as the record's
		// dbid.
		ProcessInstanceExt pi = getProcessInstanceExtById(processInstanceId);
		pi.setEndTime(new Date());
		pi.setState("ended");
		if (task != null) {
			// Records the activity where the instance stopped, taken from the task's execution;
			// without a task the stored activity name is kept.
			pi.setActivityName(((TaskImpl) task).getExecution().getActivityName());
		}
		hibernatePersistence.update(pi);
		// The form is submitted only when a task was open, with the task's id as the form id;
		// unlike completion, no process variables are copied into it.
		if (stateForm != null && task != null) {
			stateForm.setId(task.getId());
			stateForm.submit();
		}
	}

	@Override
	public void endByKey(String key, String businessId, JbpmUser executor) {
		endByKey(key, businessId, executor, null);
	}

	@Override
	public void endByKey(String key, String businessId, JbpmUser executor,
			StateForm stateForm) {
		String processInstanceId = key + "." + businessId;
		end(processInstanceId, executor, stateForm);
	}

	/**
	 * Completes the task along its activity's only outgoing transition. For example, an activity
	 * with transitions "approve" and "reject" has two and throws, one with no transitions throws
	 * the other message, and one with only "submit" is completed along "submit".
	 */
	private void forward(Task task, ProcessDefinition pd, JbpmUser executor,
			Map<String, Serializable> params, StateForm stateForm) {
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) pd;
		Activity activityImpl = pdImpl
				.findActivity(task.getActivityName());
		if (1 < activityImpl.getOutgoingTransitions().size()) {
			throw new WorkflowException("该活动[" + task.getActivityName()
					+ "]定义指定了多个下一步活动，请设置活动的路径!");
		}
		if (activityImpl.getOutgoingTransitions().size() < 1) {
			throw new WorkflowException("该活动[" + task.getActivityName()
					+ "]定义没有指定下一步活动!");
		}
		String transitionName = activityImpl.getOutgoingTransitions().get(0)
				.getName();
		to(task, pdImpl, transitionName, executor, params, stateForm);
	}
	/**
	 * Moves the task to targetActivity whether or not the definition connects the two; a null
	 * target only logs and leaves the task open.
	 */
	private void to(Task task, Activity targetActivity, ProcessDefinition pd,
			 JbpmUser executor, Map<String, Serializable> params, StateForm stateForm) {
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) pd;
		Activity sourceActivityImpl = pdImpl.findActivity(task.getActivityName());
		if (targetActivity == null) {
			LOGGER.debug("当前活动["+sourceActivityImpl.getName()+"]没有前置活动，不做任何操作");
		} else {
			// The definition has no path from the current activity to the target, so one is added,
			// the task is completed along it by name, and only then removed, also when completion
			// fails. Removal must come after completion, because completion looks the transition up
			// on the source activity.
			Transition transitionImpl = jbpmDefinitionService.addOutTransition(pdImpl, sourceActivityImpl, targetActivity);
			try {
				to(task, pdImpl, transitionImpl.getName(), executor,
						params, stateForm);
			} finally {
				jbpmDefinitionService.removeOutTransition(pdImpl, sourceActivityImpl, targetActivity);
			}
		}
	}

	/**
	 * Same jump as above, but completes through the backReason variant, so no form is involved.
	 */
	private void to(Task task, Activity targetActivity, ProcessDefinition pd,
					JbpmUser executor, Map<String, Serializable> params, String backReason) {
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) pd;
		Activity sourceActivityImpl = pdImpl.findActivity(task.getActivityName());
		if (targetActivity == null) {
			LOGGER.debug("当前活动["+sourceActivityImpl.getName()+"]没有前置活动，不做任何操作");
		} else {
			Transition transitionImpl = jbpmDefinitionService.addOutTransition(pdImpl, sourceActivityImpl, targetActivity);
			try {
				to(task, pdImpl, transitionImpl.getName(), executor, params, backReason);
			} finally {
				jbpmDefinitionService.removeOutTransition(pdImpl, sourceActivityImpl, targetActivity);
			}
		}
	}
	// 流程流转
	private void to (Task task, ProcessDefinition pdImpl, String transitionName,
					 JbpmUser executor, Map<String, Serializable> params, StateForm stateForm) {
		// Completes the task along transitionName, then brings the extension records in step: the
		// task is archived, its TaskExt is replaced by one for the next task, and the instance
		// record's business id, state and activity name are refreshed.
		TaskService ts = processEngine.getTaskService();
		TaskImpl taskImpl = (TaskImpl) task;
		// The task's dbid as text; for example, dbid 1203 gives "1203". It becomes the form id and
		// may become the instance record's business id below.
		String businessId = taskImpl.getDbid()+"";
		// The form first receives all process instance variables and is submitted with the task
		// dbid; the caller's params, executor name and back status are added only after that
		// submission.
		if (stateForm != null) {
			Map<String, Object> activityVariables = taskImpl
					.getProcessInstance().getVariables();
			for (Map.Entry<String, Object> entry : activityVariables.entrySet()) {
				stateForm.getParams().addVariable(entry.getKey(),
						(Serializable) entry.getValue());
			}
			stateForm.setId(businessId);
			stateForm.submit();
		}

		if (stateForm != null) {
			if (params != null) {
				for (Map.Entry<String, Serializable> entry : params.entrySet()) {
					stateForm.getParams().addVariable(entry.getKey(),
							entry.getValue());
				}
			}
			// The executor's zhixingren and back status are stored under the wrapper's keys, and
			// the form's full variable map then replaces params for the task service calls.
			stateForm.getParams()
					.addVariable(ProcessInstanceWrapper.ZHI_XING_REN, executor.getZhixingren());
			stateForm.getParams().addVariable(ProcessInstanceWrapper.BACK_STATUS,executor.isBackStatus());
			params = stateForm.getParams().getVariables();
		}
		LOGGER.debug("变量参数：{}", params);
		// The same map is set on the task and also passed to completeTask along transitionName.
		ts.setVariables(task.getId(), params);
		ts.completeTask(task.getId(), transitionName, params);

		// 保存历史任务
		HistoryTaskExt hte = new HistoryTaskExt();
		// The history row reuses the completed task's dbid for both dbid and histTaskId, and links
		// to the execution both by id and by execution dbid.
		hte.setDbid(taskImpl.getDbid());
		hte.setActivityName(task.getActivityName());
		hte.setEndTime(new Date());
		hte.setExecutor(executor.getId());
		hte.setStartTime(task.getCreateTime());
		hte.setHistTaskId(taskImpl.getDbid());
		hte.setProcinstExtId(taskImpl.getExecutionId());

		// 服务意见，数据关联
		hte.setHistProcinstId(taskImpl.getExecution().getDbid());

		// The completed task's TaskExt is deleted and the task now open on the same execution gets
		// a fresh one; when no task is open after completion, saveTaskExt skips it.
		TaskExt te = hibernatePersistence.get(taskImpl.getDbid(), TaskExt.class);

		hibernatePersistence.delete(te);
		// 保存下一个流程的任务
		TaskImpl nextTask = (TaskImpl) ts.createTaskQuery().executionId(task.getExecutionId()).uniqueResult();
		saveTaskExt(nextTask, pdImpl);
		hte.setInstanceId(taskImpl.getExecutionId());
		hibernatePersistence.save(hte);
		// 设置流程实例扩展表的状态
		ProcessInstanceExt pie = getProcessInstanceExtById(task.getExecutionId());
		// 判断是否在执行或者修改
		boolean isFirstTask = jbpmActivityService.isFirstTaskActivityById(pdImpl.getId(), task.getActivityName());
		if (isFirstTask) {
			String historyBusinessId = jbpmActivityService.getLastTaskByDbId(task.getExecutionId());
			if (historyBusinessId != null && historyBusinessId.equals("")) {
				pie.setBusinessId(businessId);
			} else if (historyBusinessId == null) {
				pie.setBusinessId(businessId);
			}
		}

		// Only an ended execution copies its end time and state into the record; the activity name
		// is refreshed in every case.
		if ("ended".equals(taskImpl.getExecution().getState())) {
			pie.setEndTime(new Date());
			pie.setState(taskImpl.getExecution().getState());
		}
		pie.setActivityName(taskImpl.getExecution().getActivityName());
		hibernatePersistence.update(pie);
	}

	private void to (Task task, ProcessDefinition pdImpl, String transitionName,
					 JbpmUser executor, Map<String, Serializable> params, String backReason) {
		// Mirrors the form variant with a reason instead: params are written onto the process
		// instance, backReason is added as a task comment, and completion follows.
		TaskService ts = processEngine.getTaskService();
		TaskImpl taskImpl = (TaskImpl) task;
		String businessId = taskImpl.getDbid()+"";
		// 将变量参数传入数据库
		taskImpl.getProcessInstance().setVariables(params);
		// 设置审批回退意见
		ts.addTaskComment(task.getId(), backReason);

		// params are passed to completion as well, and the bookkeeping below repeats the form
		// variant step for step.
		ts.completeTask(task.getId(), transitionName, params);

		// 保存历史任务
		HistoryTaskExt hte = new HistoryTaskExt();
		hte.setDbid(taskImpl.getDbid());
		hte.setActivityName(task.getActivityName());
		hte.setEndTime(new Date());
		hte.setExecutor(executor.getId());
		hte.setStartTime(task.getCreateTime());
		hte.setHistTaskId(taskImpl.getDbid());
		hte.setProcinstExtId(taskImpl.getExecutionId());

		// 服务意见，数据关联
		hte.setHistProcinstId(taskImpl.getExecution().getDbid());

		// Same TaskExt swap and history save as in the form variant.
		TaskExt te = hibernatePersistence.get(taskImpl.getDbid(), TaskExt.class);

		hibernatePersistence.delete(te);
		// 保存下一个流程的任务
		TaskImpl nextTask = (TaskImpl) ts.createTaskQuery().executionId(task.getExecutionId()).uniqueResult();
		saveTaskExt(nextTask, pdImpl);
		hte.setInstanceId(taskImpl.getExecutionId());
		hibernatePersistence.save(hte);
		// 设置流程实例扩展表的状态
		ProcessInstanceExt pie = getProcessInstanceExtById(task.getExecutionId());
		// 判断是否在执行或者修改
		boolean isFirstTask = jbpmActivityService.isFirstTaskActivityById(pdImpl.getId(), task.getActivityName());
		// Same business-id rule: it is replaced only on the first task activity when the last-task
		// lookup gives null or an empty string.
		if (isFirstTask) {
			String historyBusinessId = jbpmActivityService.getLastTaskByDbId(task.getExecutionId());
			if (historyBusinessId != null && historyBusinessId.equals("")) {
				pie.setBusinessId(businessId);
			} else if (historyBusinessId == null) {
				pie.setBusinessId(businessId);
			}
		}

		if ("ended".equals(taskImpl.getExecution().getState())) {
			pie.setEndTime(new Date());
			pie.setState(taskImpl.getExecution().getState());
		}
		pie.setActivityName(taskImpl.getExecution().getActivityName());
		hibernatePersistence.update(pie);
	}

	/**
	 * The id passed is the instance id or a task's execution id; start stores the instance id as
	 * the record's dbid.
	 */
	private ProcessInstanceExt getProcessInstanceExtById(String id) {
		return hibernatePersistence.get(id, ProcessInstanceExt.class);
	}

	/**
	 * Adds the starter's id, department and organ under the wrapper's keys. It writes into the
	 * caller's map when one is given and into a new map when params is null, replacing any
	 * existing entries with those keys.
	 */
	private Map<String, Serializable> setStarter(
			Map<String, Serializable> params, JbpmUser starter) {
		if (params == null)
			params = new HashMap<>();
		params.put(ProcessInstanceWrapper.STARTER_KEY, starter.getId());
		params.put(ProcessInstanceWrapper.STARTER_DEP_KEY, starter.getDepartment());
		params.put(ProcessInstanceWrapper.STARTER_ORG_KEY, starter.getOrgan());
		return params;
	}

	private ProcessInstanceWrapper start(ProcessDefinition pd,
			JbpmUser starter, String businessId,
			Map<String, Serializable> params) {
		// A null starter or an empty starter id is rejected before anything is started or saved.
		if (starter == null || StringUtils.isEmpty(starter.getId())) {
			throw new WorkflowException("流程发起者(starter)的id不能为空");
		}
		Map<String, Serializable> variables = setStarter(params, starter);
		// businessId is passed as the instance key, and the variables include the starter entries.
		ProcessInstance pi = processEngine.getExecutionService()
				.startProcessInstanceById(pd.getId(), variables, businessId);
		Date startTime = new Date();
		ProcessInstanceExt pext = new ProcessInstanceExt();
		pext.setBusinessId(businessId);
		pext.setDefinitionId(pd.getId());
		pext.setDefinitionKey(pd.getKey());
		pext.setDefinitionName(pd.getName());
		pext.setInstanceId(pi.getId());
		pext.setInstanceKey(pi.getKey());
		pext.setStarter(starter.getId());
		pext.setStarterName(starter.getName());
		pext.setStarterDep(starter.getDepartment());
		pext.setStarterDepName(starter.getDepartmentName());
		pext.setStarterOrg(starter.getOrgan());
		pext.setStarterOrgName(starter.getOrganName());
		pext.setStartTime(startTime);
		pext.setState(ProcessState.active.toString());

		// dbid holds the instance id string, which is how getProcessInstanceExtById finds this
		// record later; instanceDbId keeps the execution's own dbid.
		pext.setInstanceDbId(((ExecutionImpl) pi).getDbid());
		pext.setDbid(pi.getId());

		hibernatePersistence.save(pext);

		// If the new instance waits at a task, that task gets its TaskExt right away; otherwise
		// saveTaskExt does nothing.
		TaskImpl task = (TaskImpl) processEngine.getTaskService().createTaskQuery().executionId(pi.getId()).uniqueResult();
		saveTaskExt(task, pd);
		ProcessInstanceWrapper pic = new ProcessInstanceWrapper(pi);
		pic.setStarter(starter);
		return pic;
	}
	
	/**
	 * Does nothing for a null task. procinstExtId is set to the instance id, the value start
	 * stores as the instance record's dbid, and both dbid and taskId take the task's dbid.
	 */
	private void saveTaskExt(TaskImpl task, ProcessDefinition pd) {
          if (task != null) {
            TaskExt te = new TaskExt();
            te.setDefinitionId(pd.getId());
            te.setDefinitionKey(pd.getKey());
            te.setDefinitionName(pd.getName());
            te.setInstanceId(task.getProcessInstance().getId());
            te.setInstanceKey(task.getProcessInstance().getKey());
            te.setCreateTime(new Date());
            te.setDbid(task.getDbid());
            te.setTask(task);
            te.setName(task.getName());
            te.setTaskId(task.getDbid());
            te.setProcinstExtId(te.getInstanceId());
            hibernatePersistence.save(te);
		  }
	}

	/**
	 * Injection point for the definition service used by start, forward and the jump methods.
	 */
	public void setJbpmDefinitionService(
			JBPMDefinitionService jbpmDefinitionService) {
		this.jbpmDefinitionService = jbpmDefinitionService;
	}

	/**
	 * Injection point for the activity service used by back and by each completion.
	 */
	public void setJbpmActivityService(JBPMActivityService jbpmActivityService) {
		this.jbpmActivityService = jbpmActivityService;
	}

}
