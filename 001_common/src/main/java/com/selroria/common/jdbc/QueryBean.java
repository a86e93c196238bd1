/*
 * Builds a where clause and an order-by clause through chained calls, keeping bound values in the
 * same order as the placeholders they fill. Filters are joined with and, sorts with commas. The
 * package-visible getters return the text fragments, and getValues returns the values as an array.
 */
package com.selroria.common.jdbc;

import com.selroria.common.util.ArrayUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 查询条件封装类
 * 
 */
public class QueryBean {
	
	/**
	 * Starts empty, so a bean with no filters yields an empty string, not a where clause.
	 */
	private StringBuilder filters = new StringBuilder();
	
	/**
	 * Values are added in the same order as their question marks are appended, which keeps
	 * positional binding correct.
	 */
	private List<Object> values = new LinkedList<Object>();
	
	private StringBuilder sorts = new StringBuilder();
	
	/**
	 * Number of filters added so far; zero means the next filter must open with where.
	 */
	private int filterIndex = 0;
	
	private int sortIndex = 0;
	
	private void appendFilterHead() {
		// The post-increment tests the old value, so the first call writes where and every later
		// call writes and.
		if (filterIndex++ == 0) {
			filters.append(" where ");
		} else {
			filters.append(" and ");
		}
	}
	
	/* 包含查询条件定义方法begin */
	public QueryBean eq(String fieldName, Object value) {
		appendFilterHead();
		filters.append(fieldName + " = ?");
		values.add(value);
		return this;
	}

	public QueryBean neq(String fieldName, Object value) {
		appendFilterHead();
		filters.append(fieldName + " <> ?");
		values.add(value);
		return this;
	}
	
	public QueryBean gt(String fieldName, Object value) {
		appendFilterHead();
		filters.append(fieldName + " > ?");
		values.add(value);
		return this;
	}

	public QueryBean lt(String fieldName, Object value) {
		appendFilterHead();
		filters.append(fieldName + " < ?");
		values.add(value);
		return this;
	}

	public QueryBean gte(String fieldName, Object value) {
		appendFilterHead();
		filters.append(fieldName + " >= ?");
		values.add(value);
		return this;
	}

	public QueryBean lte(String fieldName, Object value) {
		appendFilterHead();
		filters.append(fieldName + " <= ?");
		values.add(value);
		return this;
	}

	/**
	 * Two values are added, first the lower bound and then the upper, matching the two
	 * placeholders.
	 */
	public QueryBean bt(String fieldName, Object value1, Object value2) {
		appendFilterHead();
		filters.append(fieldName + " between ? and ?");
		values.add(value1);
		values.add(value2);
		return this;
	}
	
	/**
	 * No value is added, because is null binds no placeholder.
	 */
	public QueryBean nl(String fieldName) {
		appendFilterHead();
		filters.append(fieldName + " is null");
		return this;
	}

	public QueryBean nnl(String fieldName) {
		appendFilterHead();
		filters.append(fieldName + " is not null");
		return this;
	}
	
	/**
	 * A one-element array becomes a plain equality test. Three elements give "field in (?, ?, ?)"
	 * and add three values in array order.
	 */
	public QueryBean in(String fieldName, Object[] array) {
		appendFilterHead();
		if (array.length == 1) {
			filters.append(fieldName + " = ?");
			values.add(array[0]);
		} else {
			String[] paramPlaceHolders = new String[array.length];
			Arrays.fill(paramPlaceHolders, 0, paramPlaceHolders.length, "?");
			filters.append(fieldName + " in (" + ArrayUtils.join(paramPlaceHolders, ", ") + ")");
			for (Object obj : array) {
				values.add(obj);
			}
		}
		return this;
	}
	
	/* 包含查询条件定义方法end */
	
	
	/* 包含排序定义方法begin */
	private void appendSortHead() {
		// Same pattern as the filter head: the first sort opens with order by, and later ones are
		// joined by a comma.
		if (sortIndex++ == 0) {
			sorts.append(" order by ");
		} else {
			sorts.append(", ");
		}
	}
	
	public QueryBean asc(String fieldName) {
		appendSortHead();
		sorts.append(fieldName + " asc");
		return this;
	}

	public QueryBean desc(String fieldName) {
		appendSortHead();
		sorts.append(fieldName + " desc");
		return this;
	}
	
	/* 包含排序定义方法end */
	
	

	
	/* getter and setter */
	public Object[] getValues() {
		return values.toArray();
	}
	
	/** package可见，公共调用接口 */
	String getFilters() {
		return filters.toString();
	}

	/** package可见，公共调用接口 */
	String getSorts() {
		return sorts.toString();
	}
	
}
