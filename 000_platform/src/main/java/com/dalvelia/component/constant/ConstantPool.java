package com.dalvelia.component.constant;

import com.dalvelia.component.constant.annotation.ConstantClass;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.Validate;

/**
 * Holds one instance of each class annotated with ConstantClass.
 */
public class ConstantPool {

	private static final Map<Class<?>, Object> POOL = new HashMap<Class<?>, Object>();

	/**
	 * The cached instance of type, created with its no-argument constructor on first use.
	 */
	public static synchronized <T> T getConstant(Class<T> type) {
		Object constant = POOL.get(type);
		if (constant == null) {
			Validate.isTrue(type.isAnnotationPresent(ConstantClass.class), "not a @ConstantClass: ", type);
			try {
				POOL.put(type, constant = type.newInstance());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return type.cast(constant);
	}
}
