/*
 * Serializable extended view of one process instance that gathers definition, instance and
 * business ids, the starter's user, department and organisation ids with display names, state,
 * times and the activity name, plus the jBPM history record and live execution. It is a plain
 * value holder: each setter stores its argument unchanged and no field is computed from another,
 * so the ids and the attached jBPM objects agree only if callers set them consistently.
 * generateStarter is the one method with logic, turning the six starter fields into a new
 * JbpmUser.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import java.io.Serializable;
import java.util.Date;

import org.jbpm.api.history.HistoryProcessInstance;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * 拓展的jPdl流程实例
 */
public class ProcessInstanceExt  implements Serializable {

  private static final long serialVersionUID = 8973836271986289529L;

  //自身ID
  private String dbid;

  // 流程定义ID
  private String definitionId;

  // 流程定义key
  private String definitionKey;
  
  // 流程定义名称
  private String definitionName;
  
  // 流程实例ID
  private String instanceId;

  // 流程实例数据库ID
  private Long instanceDbId;
  
  // 流程实例的主键
  private String instanceKey;

  // 业务ID
  private String businessId;

  // 流程状态
  private String state;

  // 发起人
  private String starter;
  /**
   * Display name for starter; generateStarter copies it to both the family and the given name.
   */
  private String starterName;

  // 发起人科室
  private String starterDep;
  /**
   * Display name paired with starterDep; generateStarter copies it to departmentName.
   */
  private String starterDepName;
  // 发起人单位
  private String starterOrg;
  /**
   * Display name paired with starterOrg; generateStarter copies it to organName.
   */
  private String starterOrgName;

  // 开始时间
  private Date startTime;
  /**
   * Finish time, set apart from startTime; nothing here checks that it comes after startTime.
   */
  private Date endTime;

  // 活动的名称
  private String activityName;

  // 历史流程
  private HistoryProcessInstanceImpl historyProcessInstance;

  //执行对象
  private ExecutionImpl processInstance;

  /**
   * Builds a new JbpmUser on every call from the current starter fields, so a user taken earlier
   * does not see later changes here; any unset field is passed on as null.
   */
  public JbpmUser generateStarter(){
    JbpmUser user = new JbpmUser();
    user.setId(starter);
    user.setFamilyName(starterName);
    user.setGivenName(starterName);
    user.setDepartment(starterDep);
    user.setDepartmentName(starterDepName);
    user.setOrgan(starterOrg);
    user.setOrganName(starterOrgName);
    return user;
  }

  /**
   * Kept as ExecutionImpl rather than the ProcessInstance interface, and set independently of
   * instanceId and instanceDbId.
   */
  public ExecutionImpl getProcessInstance() {
    return processInstance;
  }

  public void setProcessInstance(ExecutionImpl processInstance) {
    this.processInstance = processInstance;
  }

  /**
   * Numeric database id kept beside the String instanceId; the two are stored separately and not
   * checked against each other.
   */
  public Long getInstanceDbId() {
    return instanceDbId;
  }

  public void setInstanceDbId(Long instanceDbId) {
    this.instanceDbId = instanceDbId;
  }

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public String getDefinitionId() {
    return definitionId;
  }

  public void setDefinitionId(String definitionId) {
    this.definitionId = definitionId;
  }

  public String getDefinitionKey() {
    return definitionKey;
  }

  public void setDefinitionKey(String definitionKey) {
    this.definitionKey = definitionKey;
  }

  public String getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  public String getInstanceKey() {
    return instanceKey;
  }

  public void setInstanceKey(String instanceKey) {
    this.instanceKey = instanceKey;
  }

  public String getBusinessId() {
    return businessId;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public String getStarter() {
    return starter;
  }

  public void setStarter(String starter) {
    this.starter = starter;
  }

  public String getStarterDep() {
    return starterDep;
  }

  public void setStarterDep(String starterDep) {
    this.starterDep = starterDep;
  }

  public String getStarterOrg() {
    return starterOrg;
  }

  public void setStarterOrg(String starterOrg) {
    this.starterOrg = starterOrg;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getDefinitionName() {
    return definitionName;
  }

  public void setDefinitionName(String definitionName) {
    this.definitionName = definitionName;
  }

  /**
   * Returns the stored implementation through the HistoryProcessInstance interface, while the
   * setter requires the HistoryProcessInstanceImpl class.
   */
  public HistoryProcessInstance getHistoryProcessInstance() {
    return historyProcessInstance;
  }

  public void setHistoryProcessInstance(HistoryProcessInstanceImpl historyProcessInstance) {
    this.historyProcessInstance = historyProcessInstance;
  }

  public String getStarterName() {
    return starterName;
  }

  public void setStarterName(String starterName) {
    this.starterName = starterName;
  }

  public String getStarterDepName() {
    return starterDepName;
  }

  public void setStarterDepName(String starterDepName) {
    this.starterDepName = starterDepName;
  }

  public String getStarterOrgName() {
    return starterOrgName;
  }

  public void setStarterOrgName(String starterOrgName) {
    this.starterOrgName = starterOrgName;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

}
