/*
 * Pairs a jBPM Activity, given at construction, with a form resource name, an assignee, and
 * candidate groups and users, all plain strings that stay null until set.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import org.jbpm.api.model.Activity;

/**
 * 活动节点封装，带有任务定义中的表单、执行人与候选人
 */
public class ActivityWrapper {

  protected Activity activity;

  private String formResourceName;

  private String assignee;

  /**
   * Each candidate field holds a single string; how several ids are separated within it is left to
   * the code that sets and reads them.
   */
  private String candidateGroups;

  private String candidateUsers;

  public ActivityWrapper(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  public String getFormResourceName() {
    return formResourceName;
  }

  public void setFormResourceName(String formResourceName) {
    this.formResourceName = formResourceName;
  }

  public String getAssignee() {
    return assignee;
  }

  public void setAssignee(String assignee) {
    this.assignee = assignee;
  }

  public String getCandidateGroups() {
    return candidateGroups;
  }

  public void setCandidateGroups(String candidateGroups) {
    this.candidateGroups = candidateGroups;
  }

  public String getCandidateUsers() {
    return candidateUsers;
  }

  public void setCandidateUsers(String candidateUsers) {
    this.candidateUsers = candidateUsers;
  }
}
