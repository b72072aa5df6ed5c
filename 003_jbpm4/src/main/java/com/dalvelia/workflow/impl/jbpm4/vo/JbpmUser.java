/*
 * Represents a workflow user to jBPM, adding a department and an organ, each as an id and a name,
 * to the name and email fields. The id fields are what SameDepartmentFilter and SameOrganFilter
 * compare.
 */
package com.dalvelia.workflow.impl.jbpm4.vo;

import org.jbpm.api.identity.User;

/**
 * 流程用户，扩展了部门与单位
 */
public class JbpmUser implements User {

  private String id;

  private String givenName;

  private String familyName;

  private String businessEmail;

  /**
   * Compared with equals against another user's department; departmentName takes no part in that
   * comparison.
   */
  private String department;

  private String departmentName;

  /**
   * Plays the same role as department, but for SameOrganFilter.
   */
  private String organ;

  private String organName;

  /**
   * 指定的下一步执行人，以流程变量zhixingren传递
   */
  private String zhixingren;

  /**
   * 退回标志，以名为"false"的流程变量传递
   */
  private boolean backStatus;

  /**
   * 姓与名都存放全名，所以名即显示的姓名
   */
  public String getName() {
    // familyName is ignored here, so a user with only familyName set has a null name.
    return givenName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getGivenName() {
    return givenName;
  }

  public void setGivenName(String givenName) {
    this.givenName = givenName;
  }

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public String getBusinessEmail() {
    return businessEmail;
  }

  public void setBusinessEmail(String businessEmail) {
    this.businessEmail = businessEmail;
  }

  public String getDepartment() {
    return department;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public String getDepartmentName() {
    return departmentName;
  }

  public void setDepartmentName(String departmentName) {
    this.departmentName = departmentName;
  }

  public String getOrgan() {
    return organ;
  }

  public void setOrgan(String organ) {
    this.organ = organ;
  }

  public String getOrganName() {
    return organName;
  }

  public void setOrganName(String organName) {
    this.organName = organName;
  }

  public String getZhixingren() {
    return zhixingren;
  }

  public boolean isBackStatus() {
    return backStatus;
  }
}
