/*
 * Appends MySQL's limit clause, skipped row count first, then page size.
 */
package com.selroria.common.dao;

public class MySQLHelper extends AbstractDBHelper {

	@Override
	public String wrapToPageSql(String sql, int start, int limit) {
		return sql + " limit " + start + ", " + limit;
	}
	
}
