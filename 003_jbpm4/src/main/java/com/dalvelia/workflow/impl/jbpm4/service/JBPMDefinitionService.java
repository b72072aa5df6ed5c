package com.dalvelia.workflow.impl.jbpm4.service;

import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.model.Activity;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.api.model.Transition;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程定义服务类
 */
public interface JBPMDefinitionService extends JBPMService {

	/**
	 * 确认是否存在Key对应的流程定义
	 * @param key leave:1,leaver（不包含":"）
	 * @return
	 */
	public boolean isExist(String key);
	
	/**
	 * 获取所有的最新版本的流程定义
	 */
	public List<ProcessDefinition> getNewestProcessDefinitions();
	
	/**
	 * 获取指定流程的最新版本定义<br>
	 */
	public List<ProcessDefinition> getNewestProcessDefinitions(String conditionName);
	
	/**
	 * 获取指定流程的最新版本定义<br>
	 */
	public ProcessDefinition getNewestProcessDefinition(String key);
	
	/**
	 * 获取指定流程的所有版本
	 * @param key leave:1,leaver（不包含":"）
	 * @return
	 */
	public List<ProcessDefinition> getProcessDefinitions(String key);
	
	/**
	 * 获取所有流程定义
	 * @return
	 */
	public List<ProcessDefinition> getProcessDefinitions();
	
	/**
	 * 添加出度
	 * @param processDefinitionImpl
	 * @param sourceName
	 * @param destinationName
	 */
	@Transactional( propagation = Propagation.REQUIRED )
	public void addOutTransition(ProcessDefinitionImpl processDefinitionImpl, String sourceName, String destinationName);
	
	/**
	 * 添加出度
	 * @param processDefinitionImpl
	 * @param sourceActivity
	 * @param destinationActivity
	 * @return 返回新增的出度
	 */
	@Transactional( propagation = Propagation.REQUIRED )
	public Transition addOutTransition(ProcessDefinitionImpl processDefinitionImpl, Activity sourceActivity, Activity destinationActivity);
	
	/**
	 * 获取第一个用户任务节点
	 * @param pd 指定流程定义
	 * @return 返回第一个活动节点(用户节点),如果没有第一个用户任务节点，将返回NULL
	 */
	public Activity getFirstTaskActivity(ProcessDefinitionImpl pd);

	/**
	 * Works from the Activity alone, with no definition key or id.
	 */
	public List<Activity> getNextActivitys(Activity activity);

	/**
	 * 删除转出
	 * @param pd
	 * @param sourceName
	 * @param destinationName
	 */
	@Transactional( propagation = Propagation.REQUIRED )
	public void removeOutTransition(ProcessDefinitionImpl pd, String sourceName, String destinationName);

	/**
	 * 删除转出
	 * @param pd
	 * @param source
	 * @param destination
	 */
	@Transactional( propagation = Propagation.REQUIRED )
	public void removeOutTransition(ProcessDefinitionImpl pd, Activity source, Activity destination);

	/**
	 * 部署
	 * @param zipInputStream
	 */
	public void deploy(ZipInputStream zipInputStream);

	/**
	 * Looks up an activity's coordinates by its name inside the definition with the versioned id.
	 * The ByKey form below uses the bare key.
	 */
	public ActivityCoordinates getActivityCoordinatesById(String definitionId,
			String activityId);

	public ActivityCoordinates getActivityCoordinatesByKey(String key,
			String activityId);

	/**
	 * Returns an open stream. Nothing in this interface takes it back, so the caller must close
	 * it.
	 */
	public InputStream exportXMLById(String definitionId); 

	public InputStream exportXMLByKey(String key);

	public InputStream exportPNGById(String definitionId);

	public InputStream exportPNGByKey(String key);

	/**
	 * 确认流程定义是否有活动实例（Active）
	 * @param definitionId
	 * @return
	 */
	public boolean hasActiveProcessInstance(String definitionId);

	/**
	 * 按流程定义关键字删除
	 * @param key
	 */
	public void deleteByKey(String key);

	/**
	 * Counterpart of deleteByKey that takes a definition id rather than a key.
	 */
	public void deleteById(String definitionId);

	/**
	 * Returns one definition for an id, while getProcessDefinitions(key) lists every version.
	 */
	public ProcessDefinition getProcessDefinitionById(String id);
}
