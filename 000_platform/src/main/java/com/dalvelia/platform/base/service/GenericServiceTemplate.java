package com.dalvelia.platform.base.service;

import com.dalvelia.component.ioc.ContextUtils;

import java.io.Serializable;

import org.springframework.core.GenericTypeResolver;

/**
 * Base of the services: the entity is the subclass's type argument T; the context's bean
 * "persistProxy" is used.
 */
public class GenericServiceTemplate<T, PK extends Serializable> implements GenericBasicService<T, PK> {

	private PersistProxy persistProxy;

	@Override
	@SuppressWarnings("unchecked")
	public T get(PK id) {
		Class<?> type = GenericTypeResolver.resolveTypeArguments(getClass(), GenericServiceTemplate.class)[0];
		return (T) getPersistProxy().getOrmPersistence().get(id, type);
	}

	public PersistProxy getPersistProxy() {
		if (persistProxy == null) {
			persistProxy = (PersistProxy) ContextUtils.getDefaultContext().getBean("persistProxy");
		}
		return persistProxy;
	}
}
