/*
 * Plain bean for the details a process instance and its tasks have in common: process name,
 * definition id, starter and start time, each null until set.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import java.util.Date;

/**
 * 流程实例与任务封装的公共信息
 */
public class ProcessWrapper {

  private String processName;

  private String definitionId;

  /**
   * A full JbpmUser, so it carries the department and organ that the UserFilter implementations
   * compare.
   */
  private JbpmUser starter;

  private Date startTime;

  public String getProcessName() {
    return processName;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public String getDefinitionId() {
    return definitionId;
  }

  public void setDefinitionId(String definitionId) {
    this.definitionId = definitionId;
  }

  public JbpmUser getStarter() {
    return starter;
  }

  public void setStarter(JbpmUser starter) {
    this.starter = starter;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }
}
