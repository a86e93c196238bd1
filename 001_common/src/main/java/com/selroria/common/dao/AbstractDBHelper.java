/*
 * Base for database helpers; builds order-by text as the column, a space, then asc or desc.
 */
package com.selroria.common.dao;

public abstract class AbstractDBHelper implements IDBHelper {

	@Override
	public String orderBy(String sort, boolean asc) {
		return sort + " " + (asc ? "asc" : "desc");
	}
	
}
