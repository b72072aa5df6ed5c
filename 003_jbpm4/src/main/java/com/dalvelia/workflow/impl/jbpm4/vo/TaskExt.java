/*
 * Serializable record that links a pending jBPM task to the extension data of its process
 * instance. It copies the definition id, key and name, the instance id and key, the task name and
 * the creation time into plain fields. It also keeps the TaskImpl and the ProcessInstanceExt as
 * references next to their ids. Every field has a plain getter and setter with no checks.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import java.io.Serializable;
import java.util.Date;

import org.jbpm.pvm.internal.task.TaskImpl;

/**
 * 拓展的待办任务：任务与其流程实例扩展信息的关联，dbid与任务的dbid相同
 */
public class TaskExt implements Serializable {

  /**
   * A fixed id keeps earlier serialized forms readable after compatible changes such as added
   * fields; changing the number breaks that.
   */
  private static final long serialVersionUID = 2861702379125526455L;

  /**
   * By the class note this equals the task's dbid; setDbid, setTaskId and setTask are independent,
   * so callers must keep them in step.
   */
  private Long dbid;

  private Long taskId;

  private TaskImpl task;

  private String name;

  private String definitionId;

  private String definitionKey;

  private String definitionName;

  private String instanceId;

  /**
   * Distinct from instanceId, because jBPM gives a process instance both an id and a key.
   */
  private String instanceKey;

  private String procinstExtId;

  private ProcessInstanceExt processInstanceExt;

  private Date createTime;

  public Long getDbid() {
    return dbid;
  }

  public void setDbid(Long dbid) {
    this.dbid = dbid;
  }

  public Long getTaskId() {
    return taskId;
  }

  public void setTaskId(Long taskId) {
    this.taskId = taskId;
  }

  public TaskImpl getTask() {
    return task;
  }

  public void setTask(TaskImpl task) {
    this.task = task;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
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

  public String getDefinitionName() {
    return definitionName;
  }

  public void setDefinitionName(String definitionName) {
    this.definitionName = definitionName;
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

  public String getProcinstExtId() {
    return procinstExtId;
  }

  public void setProcinstExtId(String procinstExtId) {
    this.procinstExtId = procinstExtId;
  }

  public ProcessInstanceExt getProcessInstanceExt() {
    return processInstanceExt;
  }

  public void setProcessInstanceExt(ProcessInstanceExt processInstanceExt) {
    this.processInstanceExt = processInstanceExt;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }
}
