package com.dalvelia.component.ioc;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Bean look-up for code that Spring does not create. Declared as a bean, it makes its context the
 * default one.
 */
public class ContextUtils implements ApplicationContextAware {

	private static ContextUtils defaultContext;

	private ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
		defaultContext = this;
	}

	public static ContextUtils getDefaultContext() {
		return defaultContext;
	}

	public Object getBean(String name) {
		return context.getBean(name);
	}

	/**
	 * The beans of type, by bean id.
	 */
	public <T> Map<String, T> getBeansMap(Class<T> type) {
		return context.getBeansOfType(type);
	}
}
