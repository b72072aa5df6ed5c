/*
 * Pairs an activity instance and its task from jBPM history with the activity data kept by the
 * ActivityWrapper base. The activity model may be left null at construction and filled in later by
 * setActivityWrapper, which copies the activity and its form, assignee and candidate settings from
 * another wrapper.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import org.jbpm.api.history.HistoryActivityInstance;
import org.jbpm.api.history.HistoryTask;
import org.jbpm.api.model.Activity;

public class HistoryActivityWrapper extends ActivityWrapper {

  /**
   * 历史活动任务
   */
  private HistoryActivityInstance historyActivityInstance;
  private HistoryTask historyTask;

  public HistoryActivityWrapper(HistoryActivityInstance historyActivityInstance, HistoryTask historyTask) {
    this(historyActivityInstance, historyTask, null);
  }

  public HistoryActivityWrapper(HistoryActivityInstance historyActivityInstance, HistoryTask historyTask,
      Activity activity) {
    super(activity);
    this.historyActivityInstance = historyActivityInstance;
    this.historyTask = historyTask;
  }

  public HistoryActivityInstance getHistoryActivityInstance() {
    return historyActivityInstance;
  }

  public HistoryTask getHistoryTask() {
    return historyTask;
  }

  /**
   * A null argument is ignored and current values stay; otherwise all five values are overwritten,
   * so anything set earlier through these setters is replaced.
   */
  public void setActivityWrapper(ActivityWrapper wrapper) {
    if (wrapper != null) {
      this.activity = wrapper.getActivity();
      this.setFormResourceName(wrapper.getFormResourceName());
      this.setAssignee(wrapper.getAssignee());
      this.setCandidateGroups(wrapper.getCandidateGroups());
      this.setCandidateUsers(wrapper.getCandidateUsers());
    }
  }

}
