/*
 * Read-only holder for one page of query results: rows skipped before the page, page size, the
 * page's rows and the total row count.
 */
package com.selroria.common.dao;

import java.util.List;

/**
 * 分页查询结果
 * 
 */
public class PageBean<T> {

	private int start;

	private int limit;

	private List<T> list;

	private Long totalRecords;

	public PageBean(int start, int limit, List<T> list, Long totalRecords) {
		this.start = start;
		this.limit = limit;
		this.list = list;
		this.totalRecords = totalRecords;
	}

	public int getStart() {
		return start;
	}

	public int getLimit() {
		return limit;
	}

	public List<T> getList() {
		return list;
	}

	public Long getTotalRecords() {
		return totalRecords;
	}

}
