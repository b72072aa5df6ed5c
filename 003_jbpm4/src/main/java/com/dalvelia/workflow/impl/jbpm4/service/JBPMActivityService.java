package com.dalvelia.workflow.impl.jbpm4.service;

import com.dalvelia.workflow.impl.jbpm4.vo.ActivityWrapper;
import com.dalvelia.workflow.impl.jbpm4.vo.HistoryActivityWrapper;

import java.util.List;
import java.util.Map;

import org.jbpm.api.model.Activity;

/**
 * Extends only JBPMService, not a core workflow interface, so it returns jBPM Activity types
 * directly.
 */
public interface JBPMActivityService extends JBPMService {

	/**
	 * ById methods take a versioned definition id such as leave:1. ByKey methods take the bare
	 * key such as leave.
	 */
	public ActivityWrapper getTaskActivityById(String processId, String activityName);

	public ActivityWrapper getTaskActivityByKey(String key, String activityName);

	public List<ActivityWrapper> getPreviousTaskActivitysById(String processId,
			String activityName);

	public List<ActivityWrapper> getPreviousTaskActivitysByKey(String key,
			String activityName);
	
	/**
	 * 获取流程所有用户任务活动
	 * @param processId
	 * @return
	 */
	public List<ActivityWrapper> getTaskActivitysById(String processId);

	/**
	 * 获取流程所有用户任务活动
	 * @param key
	 * @return
	 */
	public List<ActivityWrapper> getTaskActivitysByKey(String key);
	
	/**
	 * 获取流程所有的活动节点<br>
	 * 包括路由点，事件点，任务活动点
	 * @param key 流程定义key（如leave）
	 * @return
	 */
	public List<Activity> getActivitysByKey(String key);
	
	/**
	 * 获取流程定义中所有的活动节点
	 * @param processId 流程id（如leave:1）
	 * @return
	 */
	public List<Activity> getActivitysById(String processId);

	/**
	 * Returns a single wrapper, where getPreviousTaskActivitysById and
	 * getPreviousTaskActivitysByKey return lists.
	 */
	public ActivityWrapper getLastPreviousTaskActivity(String key, String businessId);

	public ActivityWrapper getLastPreviousTaskActivity(String processInstanceId);

	/**
	 * Map form of getDistinctHistoryActivitys. A Map holds one wrapper per String key, so a
	 * repeated key keeps a single entry.
	 */
	public Map<String, HistoryActivityWrapper> getDistinctHistoryActivityMap(
			String processInstanceId);
	
	public Map<String, HistoryActivityWrapper> getDistinctHistoryActivityMapByKey(
			String key, String businessId);
	
	public List<HistoryActivityWrapper> getDistinctHistoryActivitys(
			String processInstanceId);
	
	public List<HistoryActivityWrapper> getDistinctHistoryActivitysByKey(
			String key, String businessId);
	
	/**
	 * 活动实例相同（包含经过节点和用户任务）
	 * @param processInstanceId
	 * @return
	 */
	public List<HistoryActivityWrapper> getHistoryActivitys(
			String processInstanceId);
	
	/**
	 * 活动实例不同（只包含用户任务）
	 * @param processInstanceId
	 * @return
	 */
	public List<HistoryActivityWrapper> getHistoryActivitys(
			String processInstanceId, String state);
	
	/**
	 * 活动实例相同（包含经过节点和用户任务）
	 * @param key
	 * @param businessId
	 * @return
	 */
	public List<HistoryActivityWrapper> getHistoryActivitysByKey(
			String key, String businessId);
	
	/**
	 * 活动实例不同（只包含用户任务）
	 * @param key
	 * @param businessId
	 * @return
	 */
	public List<HistoryActivityWrapper> getHistoryActivitysByKey(
			String key, String businessId, String state);

	public HistoryActivityWrapper getLastHistoryActivity(
			String processId, String activityName);

	public HistoryActivityWrapper getLastHistoryActivityByKey(String key,
			String businessId, String activityName);

	/**
	 * @param processId 流程实例ID
	 * @param processDefId 流程定义ID
	 * @param activityName 当前节点名称
	 * @return
	 */
	public List<HistoryActivityWrapper> getPreviousHistoryActivitysById(String processId,
			String processDefId, String activityName);
	
	/**
	 * @param processId 流程实例ID
	 * @param processDefKey 定义key
	 * @param activityName 当前节点名称
	 * @return
	 */
	public List<HistoryActivityWrapper> getPreviousHistoryActivitysByKey(String processId,
			String processDefKey, String activityName);
	
	/**
	 * Checks whether activityName is the first task activity, given a bare definition key.
	 */
	public boolean isFirstTaskActivityByKey(String key, String activityName);

	/**
	 * Same check as isFirstTaskActivityByKey, for a versioned definition id.
	 */
	public boolean isFirstTaskActivityById(String processId, String activityName);

	/**
	 * 根据数据库ID获取活动节点名称
	 * @param processInstanceDbId 
	 * @return
	 */
	public String getLastTaskByDbId(String processInstanceDbId);
}
