/*
 * Carries one jBPM Task alongside the shared ProcessWrapper base data.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import org.jbpm.api.task.Task;

public class TaskWrapper extends ProcessWrapper {

  private Task task;

  public TaskWrapper(Task task) {
    this.task = task;
  }

  public Task getTask() {
    return task;
  }

}
