/*
 * Exposes the two BmpOaConstant values as static strings, read once from ConstantPool when this
 * class is initialized.
 */
package com.dalvelia.workflow.common;

import com.dalvelia.component.constant.ConstantPool;

public class CommonUtils {
	/**
	 * 文件保存路径
	 */
	public final static String DOCPATH = ConstantPool
			.getConstant(BmpOaConstant.class).getSaveDocPath();
	
	
	/**
	 * 副局长 JBPM 组ID
	 */
	public static final String GROUP_ID = ConstantPool
			.getConstant(BmpOaConstant.class).getGroupId();
}
