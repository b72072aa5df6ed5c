package com.dalvelia.platform.base.service;

import com.dalvelia.persistece.hibernate.HibernatePersistence;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * The services' way to the database: JDBC with named parameters, or Hibernate.
 */
public class PersistProxy {

	private NamedParameterJdbcTemplate jdbcTemplate;
	private HibernatePersistence hibernatePersistence;

	public void setDataSource(DataSource dataSource) {
		jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	public void setHibernatePersistence(HibernatePersistence hibernatePersistence) {
		this.hibernatePersistence = hibernatePersistence;
	}

	public JdbcPersistence getJdbcPersistence() {
		return new JdbcPersistence();
	}

	public OrmPersistence getOrmPersistence() {
		return new OrmPersistence();
	}

	/**
	 * SQL with named parameters (:name).
	 */
	public class JdbcPersistence {

		/**
		 * The first row by column label (any case), or null.
		 */
		public Map<String, Object> find(String sql, Map<String, ?> params) {
			List<Map<String, Object>> rows = jdbcTemplate.queryForList(sql, params);
			return rows.isEmpty() ? null : rows.get(0);
		}
	}

	/**
	 * HQL through the HibernatePersistence.
	 */
	public class OrmPersistence {

		public <T> T get(Serializable id, Class<T> type) {
			return hibernatePersistence.get(id, type);
		}

		/**
		 * Page page (from 1) of rows rows; -1 for either gives all rows. values bind to ? in order.
		 */
		public <T> List<T> findList(String hql, int page, int rows, List<?> values) {
			boolean paged = page > 0 && rows > 0;
			return hibernatePersistence.findList(hql, paged ? (page - 1) * rows : -1, paged ? rows : -1, values.toArray());
		}
	}
}
