/*
 * Oracle paging helper that wraps any query in two nested rownum filters.
 */
package com.selroria.common.dao;

public class OracleHelper extends AbstractDBHelper {

	@Override
	public String wrapToPageSql(String sql, int start, int limit) {
		// Oracle 中 rownum 从 1 开始
		int end = start + limit;
		// With start 20 and limit 10, end is 30, so rows 21 through 30 are kept.
		return "select * from (select rownum rn,t2.* from (" + sql + ") t2 where rownum <= " + end + ") t1 where t1.rn > " + start;
	}
	
}
