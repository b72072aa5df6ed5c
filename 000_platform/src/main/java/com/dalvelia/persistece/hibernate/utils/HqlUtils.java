package com.dalvelia.persistece.hibernate.utils;

/**
 * HQL text helpers.
 */
public class HqlUtils {

	/**
	 * The count query of hql, without its order by: "select distinct t.id from T t" gives
	 * "select count(distinct t.id) from T t", "from T" gives "select count(*) from T".
	 */
	public static String convertSelectToCount(String hql) {
		String select = "(?is)^\\s*select\\s+(.+?)\\s+from\\s";
		hql = hql.replaceFirst("(?is)\\s+order\\s+by\\s.*$", "").trim();
		return hql.matches(select + ".*") ? hql.replaceFirst(select, "select count($1) from ") : "select count(*) " + hql;
	}
}
