/*
 * HSQLDB DAO that leaves paging and order-by text to an HSQLDB helper.
 */
package com.selroria.common.jdbc;

import com.selroria.common.dao.HsqlDBHelper;
import com.selroria.common.dao.IDBHelper;

public final class HsqlDBJdbcDao extends AbstractJdbcDao {
	
	/**
	 * Each DAO instance creates its own helper, and both overrides forward to it unchanged.
	 */
	private IDBHelper dbHelper = new HsqlDBHelper();
	
	@Override
	protected String wrapToPageSql(String sql, int start, int limit) {
		return dbHelper.wrapToPageSql(sql, start, limit);
	}
	
	@Override
	public String orderBy(String sort, boolean asc) {
		return dbHelper.orderBy(sort, asc);
	}
	
}
