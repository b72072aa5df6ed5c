/*
 * Builds an HQL select of one entity from chained conditions and orderings, then runs it through a
 * HibernatePersistence. Each comparison appends "alias.property op ?" to the condition buffer and
 * its value to the values list in the same step, so texts and values stay aligned by position.
 * list and count rebuild the text from these buffers on every call. A persistence must be set, by
 * the constructor or the setter, before list, unique or count.
 */
package com.dalvelia.persistece.hibernate.query;

import com.dalvelia.common.db.operator.LogicOperator;
import com.dalvelia.common.lang.LangUtils;
import com.dalvelia.persistece.hibernate.HibernatePersistence;
import com.dalvelia.persistece.hibernate.utils.HqlUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Fluent HQL query over the entity T, named by getAlias() (TaskExt: taskExt). A null or empty value
 * adds no condition; values are bound as parameters. Q is the subclass, returned for chaining.
 */
public class HqlQuery<Q extends HqlQuery<Q, T>, T> {

	protected Class<T> type;
	protected HibernatePersistence hibernatePersistence;
	private final StringBuilder condition = new StringBuilder();
	private final StringBuilder order = new StringBuilder();
	private final List<Object> values = new ArrayList<Object>();
	/**
	 * Both are -1 by default, which findList reads as no offset and no limit.
	 */
	private int firstResult = -1;
	private int maxResult = -1;

	public HqlQuery(Class<T> type) {
		this.type = type;
	}

	public HqlQuery(Class<T> type, HibernatePersistence hibernatePersistence) {
		this(type);
		this.hibernatePersistence = hibernatePersistence;
	}

	/**
	 * property like %value%
	 */
	public Q co(String property, Object value, LogicOperator operator) {
		// An empty value becomes null so that add skips it instead of matching %%. Otherwise "ab"
		// becomes "%ab%".
		return add(property, "like", LangUtils.isEmpty(value) ? null : "%" + value + "%", operator);
	}

	public Q eq(String property, Object value, LogicOperator operator) {
		return add(property, "=", value, operator);
	}

	public Q lt(String property, Object value, LogicOperator operator) {
		return add(property, "<", value, operator);
	}

	public Q le(String property, Object value, LogicOperator operator) {
		return add(property, "<=", value, operator);
	}

	public Q gt(String property, Object value, LogicOperator operator) {
		return add(property, ">", value, operator);
	}

	public Q ge(String property, Object value, LogicOperator operator) {
		return add(property, ">=", value, operator);
	}

	public Q asc(String property) {
		return orderBy(property, " asc");
	}

	public Q desc(String property) {
		return orderBy(property, " desc");
	}

	public List<T> list() {
		// The order by text follows the where clause, and firstResult and maxResult go to findList
		// as offset and limit.
		return hibernatePersistence.findList(hql() + order, firstResult, maxResult, values.toArray());
	}

	/**
	 * The first row, or null.
	 */
	public T unique() {
		List<T> rows = list();
		return rows.isEmpty() ? null : rows.get(0);
	}

	public long count() {
		// hql() never holds the order by, and the same values are bound. For example "from X as x
		// where x.a = ?" gives "select count(*) from X as x where x.a = ?". The result is read
		// through Number.
		return ((Number) hibernatePersistence.find(HqlUtils.convertSelectToCount(hql()), values.toArray())).longValue();
	}

	public String getAlias() {
		return StringUtils.uncapitalize(type.getSimpleName());
	}

	/**
	 * The where conditions, without "where", joined by their operators.
	 */
	public String getCondition() {
		return condition.toString();
	}

	/**
	 * No pagination object is kept; use first and max results.
	 */
	public Object getPagination() {
		return null;
	}

	public int getFirstResult() {
		return firstResult;
	}

	/**
	 * -1: from the first row.
	 */
	public Q setFirstResult(int firstResult) {
		this.firstResult = firstResult;
		return self();
	}

	public int getMaxResult() {
		return maxResult;
	}

	/**
	 * -1: no limit.
	 */
	public Q setMaxResult(int maxResult) {
		this.maxResult = maxResult;
		return self();
	}

	public void setHibernatePersistence(HibernatePersistence hibernatePersistence) {
		this.hibernatePersistence = hibernatePersistence;
	}

	private String hql() {
		// With one eq("name", v, AND) on TaskExt this gives "from <full class name> as taskExt
		// where taskExt.name = ?". With no condition, "where" is left out.
		return "from " + type.getName() + " as " + getAlias() + (condition.length() > 0 ? " where " + condition : "");
	}

	private Q add(String property, String operator, Object value, LogicOperator logicOperator) {
		// Null, empty texts and empty collections add nothing, so optional filters can be passed
		// straight through. A skipped condition's logic operator is dropped with it.
		if (LangUtils.isNotEmpty(value)) {
			// The logic operator only joins a condition to an earlier one, so the first
			// condition's operator is ignored. No parentheses are added, so HQL precedence (and
			// before or) decides how mixed AND and OR conditions group.
			if (condition.length() > 0) {
				condition.append(' ').append(logicOperator).append(' ');
			}
			condition.append(getAlias()).append('.').append(property).append(' ').append(operator).append(" ?");
			values.add(value);
		}
		return self();
	}

	private Q orderBy(String property, String direction) {
		// The first call writes " order by " and later calls a comma. For example asc("a") then
		// desc("b") gives " order by x.a asc, x.b desc".
		order.append(order.length() > 0 ? ", " : " order by ").append(getAlias()).append('.').append(property).append(direction);
		return self();
	}

	@SuppressWarnings("unchecked")
	private Q self() {
		// This unchecked cast holds when each subclass passes itself as Q.
		return (Q) this;
	}
}
