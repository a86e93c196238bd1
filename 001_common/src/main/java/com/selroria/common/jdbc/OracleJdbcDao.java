/*
 * Oracle DAO that leaves paging and order-by text to the rownum-based Oracle helper.
 */
package com.selroria.common.jdbc;

import com.selroria.common.dao.IDBHelper;
import com.selroria.common.dao.OracleHelper;

public final class OracleJdbcDao extends AbstractJdbcDao {
	
	/**
	 * Each DAO instance creates its own helper, and both overrides forward to it unchanged.
	 */
	private IDBHelper dbHelper = new OracleHelper();
	
	@Override
	protected String wrapToPageSql(String sql, int start, int limit) {
		return dbHelper.wrapToPageSql(sql, start, limit);
	}
	
	@Override
	public String orderBy(String sort, boolean asc) {
		return dbHelper.orderBy(sort, asc);
	}
	
}
