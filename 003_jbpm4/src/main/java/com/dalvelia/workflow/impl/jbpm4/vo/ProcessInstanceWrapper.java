/*
 * Wraps a jBPM ProcessInstance with a business id, activity name and number, on top of the
 * ProcessWrapper base. The instance is optional and may come from either constructor or the
 * setter; getNo falls back to the instance's database id when no number was set.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import org.jbpm.api.ProcessInstance;
import org.jbpm.pvm.internal.model.ExecutionImpl;

/**
 * 流程实例封装
 */
public class ProcessInstanceWrapper extends ProcessWrapper {

  /**
   * These values equal the starter, starterDep and starterOrg field names of ProcessInstanceExt.
   */
  public static final String STARTER_KEY = "starter";
  public static final String STARTER_DEP_KEY = "starterDep";
  public static final String STARTER_ORG_KEY = "starterOrg";
  public static final String ZHI_XING_REN = "zhixingren";
  public static final String BACK_STATUS = "false";

  /**
   * 流程实例
   */
  private ProcessInstance processInstance;

  /**
   * 业务ID
   */
  private String businessId;

  private String activityName;

  private Long no;

  public ProcessInstanceWrapper() {
  }

  public ProcessInstanceWrapper(ProcessInstance processInstance) {
    this.processInstance = processInstance;
  }

  public String getBusinessId() {
    return businessId;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public Long getNo() {
    // A set number wins; otherwise the instance is cast to ExecutionImpl for its dbid, which
    // throws ClassCastException for other implementations, and with neither present the result is
    // null.
    if (no == null && processInstance != null) {
      return ((ExecutionImpl) processInstance).getDbid();
    }
    return no;
  }

  public void setNo(Long no) {
    this.no = no;
  }

  public String getActivityName() {
    return activityName;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public void setProcessInstance(ProcessInstance processInstance) {
    this.processInstance = processInstance;
  }

  public ProcessInstance getProcessInstance() {
    return processInstance;
  }

}
