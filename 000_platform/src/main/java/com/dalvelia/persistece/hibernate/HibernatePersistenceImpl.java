/*
 * Implements HibernatePersistence by passing each call to the HibernateTemplate of
 * HibernateDaoSupport, so a SessionFactory or a template must be set before any method runs. find
 * reuses the positional findList with a limit of one row, and the list queries run in template
 * callbacks that receive the Session.
 */
package com.dalvelia.persistece.hibernate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * HibernatePersistence over Spring's HibernateTemplate; set a SessionFactory or a HibernateTemplate.
 */
@SuppressWarnings("unchecked")
public class HibernatePersistenceImpl extends HibernateDaoSupport implements HibernatePersistence {

	@Override
	public <T> T get(Serializable id, Class<T> type) {
		return getHibernateTemplate().get(type, id);
	}

	@Override
	public void save(Object entity) {
		getHibernateTemplate().save(entity);
	}

	@Override
	public void update(Object entity) {
		getHibernateTemplate().update(entity);
	}

	@Override
	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	@Override
	public Object find(String hql, Object... params) {
		// A first of -1 applies no offset and a max of 1 loads at most one row, so a query with
		// many matches still fetches only the first.
		List<Object> rows = findList(hql, -1, 1, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public <T> List<T> findList(String hql, int first, int max, Object... params) {
		return getHibernateTemplate().execute(session -> {
			Query query = session.createQuery(hql);
			for (int i = 0; i < params.length; i++) {
				// Parameters bind by zero-based position in array order, so their order must match
				// the ? marks in the HQL.
				query.setParameter(i, params[i]);
			}
			// A negative first or max skips that limit. HqlQuery uses -1 by default, and
			// OrmPersistence passes -1 when it is not paging.
			if (first >= 0) {
				query.setFirstResult(first);
			}
			if (max >= 0) {
				query.setMaxResults(max);
			}
			return query.list();
		});
	}

	@Override
	public <T> List<T> findList(String hql, Map<String, ?> params) {
		return getHibernateTemplate().execute(session -> session.createQuery(hql).setProperties(params).list());
	}

	@Override
	public <T> List<T> findByNativeQuery(String sql) {
		return getHibernateTemplate().execute(session -> session.createSQLQuery(sql).list());
	}
}
