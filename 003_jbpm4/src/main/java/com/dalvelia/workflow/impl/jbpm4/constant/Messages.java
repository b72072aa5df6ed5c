/*
 * Holds fixed error message texts as public string constants that callers share, so each case is
 * reported with the same wording.
 */
package com.dalvelia.workflow.impl.jbpm4.constant;

public class Messages {

	public static final String WFRESOURCE_NULL = "资源对象不存在, 请确认是否已完成对资源对象的映射关系!";
	
	public static final String WFTASK_NULL = "当前活动的任务不存在!"; 
	
	public static final String WFACTION_NULL = "当前活动不存在!"; 
	
	public static final String WFCORE_PROCESSDEF_NULL = "当前流程定义不存在!";
	public static final String WFCORE_XMLFILE_NULL= "当前流程描述文件不存在!";
	public static final String ERROR_COMMON_EXP= "程序异常!";
	
 
}
