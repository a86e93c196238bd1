/*
 * Builds HSQLDB paging SQL by appending limit, then offset clauses.
 */
package com.selroria.common.dao;

public class HsqlDBHelper extends AbstractDBHelper {

	@Override
	public String wrapToPageSql(String sql, int start, int limit) {
		return sql + " limit " + limit + " offset " + start;
	}
	
}
