/*
 * Extends the process-instance wrapper with the matching jBPM history record, so one object can
 * carry an instance's history and, when given, the live instance passed to the base constructor.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import org.jbpm.api.ProcessInstance;
import org.jbpm.api.history.HistoryProcessInstance;

public class HistoryProcessInstanceWrapper extends ProcessInstanceWrapper {

  private HistoryProcessInstance historyProcessInstance;

  public HistoryProcessInstanceWrapper() {
  }

  /**
   * Only the history record is kept; the live instance stays unset.
   */
  public HistoryProcessInstanceWrapper(HistoryProcessInstance historyProcessInstance) {
    this.historyProcessInstance = historyProcessInstance;
  }

  public HistoryProcessInstanceWrapper(HistoryProcessInstance historyProcessInstance, ProcessInstance instance) {
    super(instance);
    this.historyProcessInstance = historyProcessInstance;
  }

  public HistoryProcessInstance getHistoryProcessInstance() {
    return historyProcessInstance;
  }
}
