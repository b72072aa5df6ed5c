package com.dalvelia.persistece.hibernate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Hibernate access. Positional parameters (?) bind in order.
 */
public interface HibernatePersistence {

	<T> T get(Serializable id, Class<T> type);

	void save(Object entity);

	void update(Object entity);

	void delete(Object entity);

	/**
	 * The first row of the HQL query, or null.
	 */
	Object find(String hql, Object... params);

	/**
	 * Rows from first, at most max; a negative first or max sets no limit.
	 */
	<T> List<T> findList(String hql, int first, int max, Object... params);

	/**
	 * Rows of an HQL query with named parameters.
	 */
	<T> List<T> findList(String hql, Map<String, ?> params);

	/**
	 * Rows of an SQL query.
	 */
	<T> List<T> findByNativeQuery(String sql);
}
