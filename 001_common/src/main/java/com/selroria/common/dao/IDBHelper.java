package com.selroria.common.dao;

/**
 * 定义数据库特性、属性、结构等
 * 
 */
public interface IDBHelper {

	/**
	 * 包装成分页SQL语句
	 * @param sql
	 * @param start
	 * @param limit
	 * @return
	 */
	String wrapToPageSql(String sql, int start, int limit);
	
	/**
	 * 为sql拼接order by子句
	 * @param sort 属性名
	 * @param asc 是否升序
	 * @return
	 */
	String orderBy(String sort, boolean asc);
	
}
