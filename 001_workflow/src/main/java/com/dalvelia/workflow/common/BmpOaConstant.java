/*
 * Holds two configurable strings, a document save path and a group id, each with a default value
 * and a @Constant label for the platform constant component.
 */
package com.dalvelia.workflow.common;

import com.dalvelia.component.constant.annotation.Constant;
import com.dalvelia.component.constant.annotation.ConstantClass;

@ConstantClass("oa配置常量")
public class BmpOaConstant {

	/**
	 * 文件保存路径
	 */
	@Constant("文件保存地址")
	private String saveDocPath = "d:";

	/**
	 * 副局长 JBPM 组ID
	 */

	@Constant("副局长JBPM--GROUP--ID")
	private String groupId = "95c919ee56338710bdfeab6845b31c77";

	public String getSaveDocPath() {
		return saveDocPath;
	}

	public String getGroupId() {
		return groupId;
	}

}
