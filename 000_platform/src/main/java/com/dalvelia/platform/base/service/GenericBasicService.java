package com.dalvelia.platform.base.service;

import java.io.Serializable;

/**
 * Basic service over the entity T with the id type PK.
 */
public interface GenericBasicService<T, PK extends Serializable> {

	/**
	 * The entity with this id, or null.
	 */
	T get(PK id);
}
