/*
 * Reads jBPM 4 process definitions and execution history to answer questions about task steps:
 * which task activities a definition has, which come before a given step, and which step an
 * instance ran most recently. Definitions are found through the injected definition service,
 * either by exact id or by key, where the key form always uses the newest deployed version. The
 * private helpers keep only task-type activities, in the order the definition lists them, and copy
 * assignee, candidate and form settings into ActivityWrapper objects. History methods query the
 * engine's history service by process instance id, which key-based overloads build as key + "." +
 * businessId, wrap task records in HistoryActivityWrapper and attach the matching task definition.
 * Both services must be injected through the setters before any call.
 */
package com.dalvelia.workflow.impl.jbpm4.service.impl;

import com.dalvelia.common.lang.StringUtils;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMActivityService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMDefinitionService;
import com.dalvelia.workflow.impl.jbpm4.service.JBPMProcessService;
import com.dalvelia.workflow.impl.jbpm4.vo.ActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryProcessInstanceWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.history.HistoryActivityInstance;
import org.jbpm.api.history.HistoryTask;
import org.jbpm.api.model.Activity;
import org.jbpm.pvm.internal.history.model.HistoryTaskInstanceImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.task.TaskDefinitionImpl;

/**
 * 描述：执行阶段流程定义API接口实现
 */
public class JBPMActivityServiceImpl extends JBPMServiceImpl implements JBPMActivityService {
	/**
	 * Gives the history view of a process instance, whose definition id lets the history methods
	 * load the exact definition version that instance ran on.
	 */
	private JBPMProcessService jbpmProcessService;
	/**
	 * Resolves definitions either by exact id or as the newest version for a key; every
	 * definition-based method here goes through it.
	 */
	private JBPMDefinitionService jbpmDefinitionService;

	/**
	 * 返回流程定义ID中的环节定义
	 *
	 * @param processId
	 * @param activityName
	 * @return ActivityWrapper
	 */
	public ActivityWrapper getTaskActivityById(String processId, String activityName) {
		ProcessDefinition processDefinition = jbpmDefinitionService.getProcessDefinitionById(processId);
		// Returns null when the definition has no task-type activity with that name, including
		// when the name belongs to an activity of another type.
		return getTaskActivity(processDefinition, activityName);
	}

	/**
	 * 返回流程定义KEY中的环节定义
	 *
	 * @param processDefKey processDefinitionKey流程定义KEY
	 * @param activityName  目标任务环节名称
	 * @return ActivityWrapper
	 */
	public ActivityWrapper getTaskActivityByKey(String processDefKey, String activityName) {
		// Key lookup always takes the newest deployed version, so for an instance started on an
		// older version the steps can differ from the ones it actually runs.
		return getTaskActivity(jbpmDefinitionService.getNewestProcessDefinition(processDefKey), activityName);
	}

	/**
	 * 返回流程定义ID中的目标环节之前的环节定义集合
	 *
	 * @param processId    processDefinition流程定义ID
	 * @param activityName 目标任务环节名称
	 * @return List<ActivityWrapper>
	 */
	public List<ActivityWrapper> getPreviousTaskActivitysById(String processId, String activityName) {
		List<ActivityWrapper> taskActivitys = getTaskActivitysById(processId);
		// The result keeps definition order and stops at the first task named activityName; a name
		// that matches no task yields every task step.
		return getPreviousTaskActivitys(taskActivitys, activityName);
	}

	/**
	 * 根据流程定义KEY获取目标环节之前的环节定义集合
	 *
	 * @param processDefKey processDefinitionKey流程定义KEY
	 * @param activityName  目标任务环节名称
	 * @return List<ActivityWrapper>
	 */
	public List<ActivityWrapper> getPreviousTaskActivitysByKey(String processDefKey, String activityName) {
		List<ActivityWrapper> taskActivitys = getTaskActivitysByKey(processDefKey);
		return getPreviousTaskActivitys(taskActivitys, activityName);
	}

	/**
	 * 根据流程定义ID获取该流程定义的环节任务列表
	 *
	 * @param processId processDefinitionId流程定义ID
	 * @return List<ActivityWrapper>
	 */
	public List<ActivityWrapper> getTaskActivitysById(String processId) {
		ProcessDefinition processDefinition = jbpmDefinitionService.getProcessDefinitionById(processId);
		return getTaskActivitys(processDefinition);
	}

	/**
	 * 根据唯一KEY获取该流程定义的环节任务列表
	 *
	 * @param processDefKey processDefinitionKey流程定义KEY
	 * @return List<ActivityWrapper>
	 */
	public List<ActivityWrapper> getTaskActivitysByKey(String processDefKey) {
		ProcessDefinition processDefinition = jbpmDefinitionService.getNewestProcessDefinition(processDefKey);
		return getTaskActivitys(processDefinition);
	}

	/**
	 * 根据流程定义标识KEY取得环节定义
	 *
	 * @param processDefKey 流程定义标识KEY
	 * @return List<Activity>
	 */
	public List<Activity> getActivitysByKey(String processDefKey) {
		// The cast to ProcessDefinitionImpl is what exposes getActivities; unlike the task lists,
		// this result holds every activity type, not only tasks.
		ProcessDefinitionImpl def = (ProcessDefinitionImpl) jbpmDefinitionService.getNewestProcessDefinition(processDefKey);
		return def.getActivities();
	}

	/**
	 * 根据流程定义ID取得流程节点列表
	 *
	 * @param processId 流程定义ID
	 * @return List<Activity>
	 */
	public List<Activity> getActivitysById(String processId) {
		ProcessDefinitionImpl def = (ProcessDefinitionImpl) jbpmDefinitionService.getProcessDefinitionById(processId);
		return def.getActivities();
	}

	/**
	 * 获取执行阶段最后一个任务节点之前的任务节点
	 *
	 * @param processDefKey eg:pm_initiate
	 * @param businessId
	 * @return ActivityWrapper
	 */
	public ActivityWrapper getLastPreviousTaskActivity(String processDefKey, String businessId) {
		// Builds the instance id in the key.businessId form also used by the other key-based
		// methods, e.g. key pm_initiate and business id 1 give pm_initiate.1.
		String processInstanceId = processDefKey + "." + businessId;
		// 获取该流程执行的所有任务节点
		List<HistoryActivityInstance> historyActivityInstances = processEngine.getHistoryService().createHistoryActivityInstanceQuery()
				.processInstanceId(processInstanceId)
				.orderDesc("startTime")
				.list();
		// 获取到该流程定义的最后一定节点
		List<ActivityWrapper> pActivityWrapper = this.getPreviousTaskActivitysByKey(processDefKey, historyActivityInstances.get(0).getActivityName());
		// Walks history newest first and returns the first record whose name is a task defined
		// before the current step. Example: tasks [A, B, C], history newest first [C, A, B, A];
		// the earlier steps of C are [A, B], C is passed over and A matches, so A's definition
		// wrapper is returned.
		for (HistoryActivityInstance hTaskInstance : historyActivityInstances) {
			for (ActivityWrapper wrapper : pActivityWrapper) {
				if (wrapper.getActivity().getName().equals(hTaskInstance.getActivityName())) {
					return wrapper;
				}
			}
		}
		// Reached when no earlier-defined task has run, such as when the current step is the first
		// task.
		return null;
	}

	/**
	 * 获取执行阶段最后一个任务节点之前的任务节点
	 *
	 * @param processInstanceId eg:pm_initiate.1
	 * @return ActivityWrapper
	 */
	public ActivityWrapper getLastPreviousTaskActivity(String processInstanceId) {
		// 获得流程实例
		ProcessInstance processInstance = getProcessEngine().getExecutionService().createProcessInstanceQuery()
				.processInstanceId(processInstanceId).uniqueResult();
		// 获取该流程执行的所有任务节点
		List<HistoryActivityInstance> historyActivityInstances = processEngine.getHistoryService().createHistoryActivityInstanceQuery()
				.processInstanceId(processInstanceId)
				.orderDesc("dbid")
				.list();
		// 获取到该流程定义的最后一定节点
		List<ActivityWrapper> pActivityWrapper = this.getPreviousTaskActivitysById(processInstance.getProcessDefinitionId(), historyActivityInstances.get(0).getActivityName());
		// Same search as the key-based overload, but history is ordered by descending dbid instead
		// of start time, and the earlier steps come from the definition id the instance itself
		// carries, so an instance on an older version is matched against that version.
		for (HistoryActivityInstance hTaskInstance : historyActivityInstances) {
			for (ActivityWrapper wrapper : pActivityWrapper) {
				if (wrapper.getActivity().getName().equals(hTaskInstance.getActivityName())) {
					return wrapper;
				}
			}
		}
		return null;
	}

	/**
	 * 获取不同任务历史的最后一个环节任务，消除任务结束多次的情况
	 *
	 * @param processInstanceId eg:pm_initiate.1
	 * @return Map<String, HistoryActivityWrapper>
	 */
	public Map<String, HistoryActivityWrapper> getDistinctHistoryActivityMap(String processInstanceId) {
		// Ascending start time matters: each record is put under its activity name, so later runs
		// overwrite earlier ones and the map ends up holding the newest run of each step. Example:
		// A at 9:00, B at 9:05, A at 9:10 leaves A mapped to the 9:10 record and B to 9:05.
		List<HistoryActivityInstance> historyActivityInstances = processEngine.getHistoryService().createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).orderAsc("startTime")
				.list();
		Map<String, HistoryActivityInstance> hActivityTaskMap = new HashMap<String, HistoryActivityInstance>();
		Map<String, HistoryActivityWrapper> historyActivityWrapperMap = new HashMap<String, HistoryActivityWrapper>();
		for (HistoryActivityInstance hActivityTask : historyActivityInstances) {
			hActivityTaskMap.put(hActivityTask.getActivityName(), hActivityTask);
		}
		HistoryProcessInstanceWrapper wrapper = jbpmProcessService.getHistoryProcessInstanceWrapperById(processInstanceId);
		// An empty map is returned when no history process instance exists for the id.
		if (wrapper == null) {
			return historyActivityWrapperMap;
		}
		// Loads the definition by the id recorded in history, so the attached task definitions
		// match the version this instance ran on.
		List<ActivityWrapper> taskActivitys = getTaskActivitys(processEngine.getRepositoryService().createProcessDefinitionQuery()
				.processDefinitionId(wrapper.getDefinitionId()).uniqueResult());    //任务节点定义
		for (HistoryActivityInstance hActivityTask : hActivityTaskMap.values()) {
			// Only task history records are wrapped; if the newest record under a name is not a
			// task instance, that name is left out of the result.
			if (hActivityTask instanceof HistoryTaskInstanceImpl) {
				HistoryTaskInstanceImpl hInstance = (HistoryTaskInstanceImpl) hActivityTask;
				HistoryActivityWrapper historyActivityWrapper = new HistoryActivityWrapper(hInstance, hInstance.getHistoryTask());
				// The loop does not break, so if several task definitions shared the name, the
				// last one in definition order would be attached.
				for (ActivityWrapper taskActivity : taskActivitys) {
					if (taskActivity.getActivity().getName().equals(hInstance.getActivityName())) {
						historyActivityWrapper.setActivityWrapper(taskActivity);
					}
				}
				historyActivityWrapperMap.put(hActivityTask.getActivityName(), historyActivityWrapper);
			}
		}
		return historyActivityWrapperMap;
	}

	/**
	 * 根据唯一KEY获取不同任务历史的最后一个环节任务，消除任务多次驳回的情况
	 *
	 * @param processDefKey eg:pm_initiate
	 * @param businessId
	 * @return Map<String, HistoryActivityWrapper>
	 */
	public Map<String, HistoryActivityWrapper> getDistinctHistoryActivityMapByKey(String processDefKey, String businessId) {
		return getDistinctHistoryActivityMap(processDefKey + "." + businessId);
	}

	/**
	 * 根据流程实例ID获取不同任务历史的最后一个环节任务，时间从小到大进行排序
	 *
	 * @param processInstanceId eg:pm_initiate.1
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getDistinctHistoryActivitys(String processInstanceId) {
		Map<String, HistoryActivityWrapper> map = getDistinctHistoryActivityMap(processInstanceId);
		// The map's values come in no defined order, so the sort below provides the only ordering
		// of the list.
		List<HistoryActivityWrapper> hActivityWrappers = new ArrayList<HistoryActivityWrapper>(map.values());
		Collections.sort(hActivityWrappers, new Comparator<HistoryActivityWrapper>() {
			public int compare(HistoryActivityWrapper activityWrapper1, HistoryActivityWrapper activityWrapper2) {
				// Compares task creation times in milliseconds for ascending order; ties return 0
				// and keep whatever order the map produced.
				if (activityWrapper1.getHistoryTask().getCreateTime().getTime() < activityWrapper2.getHistoryTask().getCreateTime().getTime()) {
					return -1;
				} else if (activityWrapper1.getHistoryTask().getCreateTime().getTime() == activityWrapper2.getHistoryTask().getCreateTime().getTime()) {
					return 0;
				}
				return 1;
			}
		});
		return hActivityWrappers;
	}

	/**
	 * 根据唯一KEY获取不同任务历史的最后一个环节任务，时间从小到大进行排序
	 *
	 * @param processDefKey eg:pm_initiate
	 * @param businessId
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getDistinctHistoryActivitysByKey(String processDefKey, String businessId) {
		return getDistinctHistoryActivitys(processDefKey + "." + businessId);
	}

	/**
	 * 根据流程实例ID获取任务历史
	 *
	 * @param processInstanceId eg:pm_initiate.1
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getHistoryActivitys(String processInstanceId) {
		// A null state turns the filter off, so every task record is returned.
		return getHistoryActivitys(processInstanceId, null);
	}

	/**
	 * 根据流程实例ID获取指定状态的任务历史，状态为空时返回全部
	 *
	 * @param processInstanceId eg:pm_initiate.1
	 * @param state             任务状态[completed,active]
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getHistoryActivitys(String processInstanceId, String state) {
		// 声明对象列表
		List<HistoryActivityWrapper> wrappers = new ArrayList<HistoryActivityWrapper>();
		// 获取该流程执行的所有任务节点
		List<HistoryActivityInstance> historyActivityInstances = processEngine.getHistoryService().createHistoryActivityInstanceQuery().processInstanceId(processInstanceId)
				.orderDesc("startTime").list();
		// 获取该流程的定义
		HistoryProcessInstanceWrapper wrapper = jbpmProcessService.getHistoryProcessInstanceWrapperById(processInstanceId);
		// Returns the empty list when no history process instance is found, even if activity
		// history rows exist for the id.
		if (wrapper == null) {
			return wrappers;
		}
		List<ActivityWrapper> taskActivitys = getTaskActivitys(processEngine.getRepositoryService().createProcessDefinitionQuery()
				.processDefinitionId(wrapper.getDefinitionId()).uniqueResult());    //任务节点定义
		// Results stay newest first by start time; getLastHistoryActivity depends on this order to
		// pick the most recent run.
		for (HistoryActivityInstance hInstance : historyActivityInstances) {
			if (hInstance instanceof HistoryTaskInstanceImpl) {
				HistoryTaskInstanceImpl hTaskInstance = (HistoryTaskInstanceImpl) hInstance;
				HistoryTask task = hTaskInstance.getHistoryTask();
				HistoryActivityWrapper historyActivityWrapper = null;
				// An empty or null state turns the filter off; otherwise the state must equal the
				// task's state exactly, e.g. "completed".
				if (StringUtils.isNotEmpty(state)) {
					if (state.equals(task.getState())) {
						historyActivityWrapper = new HistoryActivityWrapper(hTaskInstance, task);
						wrappers.add(historyActivityWrapper);
					}
				} else {
					historyActivityWrapper = new HistoryActivityWrapper(hTaskInstance, task);
					wrappers.add(historyActivityWrapper);
				}
				// The wrapper is still null when the state filter rejected the record, so only
				// records that were added get their definition attached.
				if (historyActivityWrapper != null) {
					for (ActivityWrapper taskActivity : taskActivitys) {
						if (taskActivity.getActivity().getName().equals(hTaskInstance.getActivityName())) {
							historyActivityWrapper.setActivityWrapper(taskActivity);
						}
					}
				}
			}
		}
		return wrappers;
	}

	/**
	 * 根据唯一KEY获取任务历史
	 *
	 * @param processDefKey eg:pm_initiate
	 * @param businessId
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getHistoryActivitysByKey(String processDefKey, String businessId) {
		return getHistoryActivitysByKey(processDefKey, businessId, null);
	}

	/**
	 * 根据唯一KEY获取指定状态的任务历史，状态为空时返回全部
	 *
	 * @param processDefKey eg:pm_initiate
	 * @param businessId
	 * @param state         任务状态[completed,active]
	 * @return
	 */
	public List<HistoryActivityWrapper> getHistoryActivitysByKey(String processDefKey, String businessId, String state) {
		return getHistoryActivitys(processDefKey + "." + businessId, state);
	}

	/**
	 * 根据环节名称获取上一次运行的环节历史流程对象
	 *
	 * @param processId    eg:pm_initiate.1
	 * @param activityName 环节名字
	 * @return HistoryActivityWrapper
	 */
	public HistoryActivityWrapper getLastHistoryActivity(String processId, String activityName) {
		// Only completed runs count, and since the list is newest first, the first name match is
		// the latest completed run of that step.
		List<HistoryActivityWrapper> historyActivityWrappers = this.getHistoryActivitys(processId, "completed");
		if (historyActivityWrappers != null) {
			for (HistoryActivityWrapper wrapper : historyActivityWrappers) {
				// activityName must not be null, as it is the receiver of equals.
				if (activityName.equals(wrapper.getHistoryActivityInstance().getActivityName())) {
					return wrapper;
				}
			}
		}
		// Null when the step never completed in this instance, for example when its only run is
		// still active.
		return null;
	}

	/**
	 * 根据环节名称获取上一次运行的环节历史流程对象
	 *
	 * @param processKey   eg:pm_initiate
	 * @param businessId
	 * @param activityName 环节名字
	 * @return HistoryActivityWrapper
	 */
	public HistoryActivityWrapper getLastHistoryActivityByKey(String processKey, String businessId, String activityName) {
		return getLastHistoryActivity(processKey + "." + businessId, activityName);
	}

	/**
	 * 获取之前的环节任务中最后一次执行的流程历史对象
	 *
	 * @param processId    eg:pm_initiate.1
	 * @param processDefId eg:pm_initiate-null
	 * @param activityName 当前环节任务名字
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getPreviousHistoryActivitysById(String processId, String processDefId, String activityName) {
		List<HistoryActivityWrapper> historyActivityWrappers = new ArrayList<HistoryActivityWrapper>();
		// processDefId chooses the definition version while processId is the instance whose
		// history is read; both must describe the same process for the activity names to line up.
		List<ActivityWrapper> wrappers = getPreviousTaskActivitysById(processDefId, activityName);
		for (ActivityWrapper wrapper : wrappers) {
			// Each call to getLastHistoryActivity runs its own history query and definition
			// lookup, so the work grows with the number of earlier steps.
			HistoryActivityWrapper historyActivityWrapper = this.getLastHistoryActivity(processId, wrapper.getActivity().getName());
			// Steps that never completed are skipped, so the result can be shorter than the list
			// of earlier steps; it keeps definition order.
			if (historyActivityWrapper != null) {
				// Replaces the definition wrapper attached during the history lookup with the one
				// from processDefId, which may be a different version.
				historyActivityWrapper.setActivityWrapper(wrapper);
				historyActivityWrappers.add(historyActivityWrapper);
			}
		}
		return historyActivityWrappers;
	}

	/**
	 * 根据流程定义KEY获取之前的环节任务中最后一次执行的流程历史对象
	 *
	 * @param processId     eg:pm_initiate.1
	 * @param processDefKey eg:pm_initiate
	 * @param activityName  当前环节任务名字
	 * @return List<HistoryActivityWrapper>
	 */
	public List<HistoryActivityWrapper> getPreviousHistoryActivitysByKey(String processId, String processDefKey, String activityName) {
		List<HistoryActivityWrapper> historyActivityWrappers = new ArrayList<HistoryActivityWrapper>();
		// Works like the id version, but the earlier steps come from the newest definition for the
		// key rather than from a given version.
		List<ActivityWrapper> wrappers = getPreviousTaskActivitysByKey(processDefKey, activityName);
		for (ActivityWrapper wrapper : wrappers) {
			HistoryActivityWrapper historyActivityWrapper = this.getLastHistoryActivity(processId, wrapper.getActivity().getName());
			if (historyActivityWrapper != null) {
				historyActivityWrapper.setActivityWrapper(wrapper);
				historyActivityWrappers.add(historyActivityWrapper);
			}
		}
		return historyActivityWrappers;
	}

	/**
	 * 判断环节是否是首个环节
	 *
	 * @param processKey   流程定义KEY
	 * @param activityName 环节名称
	 * @return boolean true,false
	 */
	public boolean isFirstTaskActivityByKey(String processKey, String activityName) {
		List<ActivityWrapper> taskActivityWrappers = this.getTaskActivitysByKey(processKey);
		// Compares with the first task activity in definition order, whatever non-task activities
		// come before it; a definition with no task activities makes get(0) throw.
		return activityName.equals(taskActivityWrappers.get(0).getActivity().getName());
	}

	/**
	 * 判断环节是否是首个环节
	 *
	 * @param processId    流程定义ID
	 * @param activityName 环节名称
	 * @return boolean true,false
	 */
	public boolean isFirstTaskActivityById(String processId, String activityName) {
		List<ActivityWrapper> taskActivityWrappers = this.getTaskActivitysById(processId);
		return activityName.equals(taskActivityWrappers.get(0).getActivity().getName());
	}

	/**
	 * 据流程内部ID获取最后一个任务节点
	 *
	 * @param processInstanceDbId 流程内部ID
	 */
	public String getLastTaskByDbId(String processInstanceDbId) {
		// The empty string is the result when the query returns no row or MAX yields null, e.g.
		// when the instance has no rows in the extension table.
		String taskId = "";
		// 转义单引号，避免拼接SQL时被注入
		String safeDbId = String.valueOf(processInstanceDbId).replace("'", "''");
		// MAX picks the highest task id recorded for this instance, which the method treats as its
		// last task; the value comes back as text.
		StringBuffer hql = new StringBuffer("SELECT MAX(HIST_TASK_ID_) AS taskId FROM jbpm4_hist_task_ext WHERE instance_id_='" + safeDbId + "' ");
		List<Object> list = hibernatePersistence.findByNativeQuery(hql.toString());
		if (list != null && list.size() > 0) {
			Object object = list.get(0);
			if (object != null) {
				taskId = object.toString();
			}
		}
		return taskId;
	}

	/*********************************************************************************************************
	 * 																										 *
	 * 								PRIVATE METHODS															 *
	 * 																										 *
	 ********************************************************************************************************/
	/**
	 * 返回流程定义中的环节定义列表中的任务环节
	 *
	 * @param processDefinition
	 * @return List<ActivityWrapper>
	 */
	private List<ActivityWrapper> getTaskActivitys(ProcessDefinition processDefinition) {
		// Activities for which isTask is false are skipped, so the list holds only task steps in
		// the order getActivities returns them.
		List<ActivityWrapper> wrappers = new ArrayList<ActivityWrapper>();
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) processDefinition;
		List<Activity> activities = pdImpl.getActivities();
		for (Activity a : activities) {
			if (isTask(a.getType())) {
				TaskDefinitionImpl taskDefinition = pdImpl.getTaskDefinition(a.getName());
				ActivityWrapper wrapper = new ActivityWrapper(a);
				// Each expression is optional: when it is absent the matching wrapper field is not
				// set, while the form resource name is always copied, even when null.
				if (taskDefinition.getAssigneeExpression() != null) {
					wrapper.setAssignee(taskDefinition.getAssigneeExpression().getExpressionString());
				}
				if (taskDefinition.getCandidateGroupsExpression() != null) {
					wrapper.setCandidateGroups(taskDefinition.getCandidateGroupsExpression().getExpressionString());
				}
				if (taskDefinition.getCandidateUsersExpression() != null) {
					wrapper.setCandidateUsers(taskDefinition.getCandidateUsersExpression().getExpressionString());
				}
				wrapper.setFormResourceName(taskDefinition.getFormResourceName());
				wrappers.add(wrapper);
			}
		}
		return wrappers;
	}

	/**
	 * 返回流程定义中的任务定义
	 *
	 * @param processDefinition
	 * @param activityName      目标环节名称
	 * @return ActivityWrapper
	 */
	private ActivityWrapper getTaskActivity(ProcessDefinition processDefinition, String activityName) {
		// Builds the same wrapper as getTaskActivitys, but for one name, and stops at the first
		// task that matches.
		ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) processDefinition;
		List<Activity> activities = pdImpl.getActivities();
		for (Activity a : activities) {
			if (isTask(a.getType())) {
				if (a.getName().equals(activityName)) {
					TaskDefinitionImpl taskDefinition = pdImpl.getTaskDefinition(a.getName());
					ActivityWrapper wrapper = new ActivityWrapper(a);
					if (taskDefinition.getAssigneeExpression() != null) {
						wrapper.setAssignee(taskDefinition.getAssigneeExpression().getExpressionString());
					}
					if (taskDefinition.getCandidateGroupsExpression() != null) {
						wrapper.setCandidateGroups(taskDefinition.getCandidateGroupsExpression().getExpressionString());
					}
					if (taskDefinition.getCandidateUsersExpression() != null) {
						wrapper.setCandidateUsers(taskDefinition.getCandidateUsersExpression().getExpressionString());
					}
					wrapper.setFormResourceName(taskDefinition.getFormResourceName());
					return wrapper;
				}
			}
		}
		// Null when no task activity carries the name.
		return null;
	}

	/**
	 * 获取任务环节集合中目标环节之前的环节环节
	 *
	 * @param taskActivityWrappers
	 * @param activityName         目标环节
	 * @return List<ActivityWrapper>
	 */
	private List<ActivityWrapper> getPreviousTaskActivitys(List<ActivityWrapper> taskActivityWrappers, String activityName) {
		// Collects tasks in order until the target is reached. Example: [A, B, C, D] with target C
		// gives [A, B]; target A gives an empty list; a target not in the list gives all four.
		List<ActivityWrapper> recordTaskActivity = new ArrayList<ActivityWrapper>();
		for (ActivityWrapper activityWrapper : taskActivityWrappers) {
			if (activityWrapper.getActivity().getName().equals(activityName)) {
				return recordTaskActivity;
			} else {
				recordTaskActivity.add(activityWrapper);
			}
		}
		return recordTaskActivity;
	}

	/*********************************************************************************************************
	 * 																										 *
	 * 								SETTER DEPENDENCY INJECTION												 *
	 * 																										 *
	 ********************************************************************************************************/
	/**
	 * 设置值：jbpmProcessService
	 *
	 * @param jbpmProcessService
	 */
	public void setJbpmProcessService(JBPMProcessService jbpmProcessService) {
		this.jbpmProcessService = jbpmProcessService;
	}

	/**
	 * 设置值：jbpmDefinitionService
	 *
	 * @param jbpmDefinitionService
	 */
	public void setJbpmDefinitionService(JBPMDefinitionService jbpmDefinitionService) {
		this.jbpmDefinitionService = jbpmDefinitionService;
	}
}
