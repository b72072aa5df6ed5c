/*
 * Serializable record of one task step, tied to an extended process instance and to jBPM history
 * rows. Each link is kept twice, as a plain id (procinstExtId, histProcinstId, histTaskId) and as
 * an object reference (processInstanceExt, historyProcessInstance, historyTask). Every setter
 * stores only its own field, so callers must set both sides for them to agree. Executor, instance
 * id, activity name and start and end times describe the step itself.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import java.io.Serializable;
import java.util.Date;

import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.history.model.HistoryTaskImpl;

public class HistoryTaskExt  implements Serializable {

  private static final long serialVersionUID = -5444536897177695381L;
  
  private Long dbid;
  
  /**
   * Stored as a String, unlike the Long ids below, matching the String dbid of ProcessInstanceExt.
   */
  private String procinstExtId;
  
  private ProcessInstanceExt processInstanceExt;
  
  /**
   * Set on its own; assigning historyProcessInstance does not fill it.
   */
  private Long histProcinstId;
  
  private HistoryProcessInstanceImpl historyProcessInstance;
  
  /**
   * Set on its own; assigning historyTask does not fill it.
   */
  private Long histTaskId;
  
  private HistoryTaskImpl historyTask;
  
  private String executor;
  
  private String instanceId;
  
  private String activityName;
  
  private Date startTime;
  
  private Date endTime;

  /**
   * Gives the numeric dbid as text, for example dbid 42 yields "42", and returns null while dbid
   * is unset.
   */
  public String getId() {
    if (dbid != null) {
      return dbid.toString();
    }
    return null;
  }
  public Long getDbid() {
    return dbid;
  }

  public void setDbid(Long dbid) {
    this.dbid = dbid;
  }

  public ProcessInstanceExt getProcessInstanceExt() {
    return processInstanceExt;
  }

  public void setProcessInstanceExt(ProcessInstanceExt processInstanceExt) {
    this.processInstanceExt = processInstanceExt;
  }

  public String getExecutor() {
    return executor;
  }

  public void setExecutor(String executor) {
    this.executor = executor;
  }

  public String getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }
  
  public HistoryProcessInstanceImpl getHistoryProcessInstance() {
    return historyProcessInstance;
  }

  public void setHistoryProcessInstance(HistoryProcessInstanceImpl historyProcessInstance) {
    this.historyProcessInstance = historyProcessInstance;
  }

  public HistoryTaskImpl getHistoryTask() {
    return historyTask;
  }

  public void setHistoryTask(HistoryTaskImpl historyTask) {
    this.historyTask = historyTask;
  }
  public String getProcinstExtId() {
    return procinstExtId;
  }
  public void setProcinstExtId(String procinstExtId) {
    this.procinstExtId = procinstExtId;
  }
  public Long getHistProcinstId() {
    return histProcinstId;
  }
  public void setHistProcinstId(Long histProcinstId) {
    this.histProcinstId = histProcinstId;
  }
  public Long getHistTaskId() {
    return histTaskId;
  }
  public void setHistTaskId(Long histTaskId) {
    this.histTaskId = histTaskId;
  }

}
