/*
 * Maps plain beans to single tables on top of Spring's JdbcTemplate: the table is the entity's
 * simple class name, and each property with both a getter and a setter is a column of the same
 * name. Writes gather property values through readFields, build the insert or update text with
 * ArrayUtils.join and bind every value as a ? parameter. Reads map rows with
 * BeanPropertyRowMapper, and getById, getByUnique and get all end in list. A subclass supplies the
 * dialect-specific paging and ordering text.
 */
package com.selroria.common.jdbc;

import com.selroria.common.util.ArrayUtils;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * JdbcDao，整个持久层的入口。
 * 表名为实体类的简单类名，列名与实体的属性名相同；所有值均以参数形式传入。
 * 
 */
public abstract class AbstractJdbcDao extends JdbcTemplate {

	/**
	 * 包装成分页SQL语句，start为跳过的行数
	 */
	protected abstract String wrapToPageSql(String sql, int start, int limit);

	/**
	 * 为sql拼接order by子句
	 */
	public abstract String orderBy(String sort, boolean asc);

	/**
	 * 插入一行，返回数据库生成的主键，未生成时返回null
	 */
	public <E> Serializable save(Class<E> entityClass, E entity, String... excludeFields) {
		// Column order here fixes both the column list and the value order below, since both come
		// from the same LinkedHashMap.
		Map<String, Object> fields = readFields(new BeanWrapperImpl(entity), excludeFields);
		String[] paramPlaceHolders = new String[fields.size()];
		// One placeholder per column, so three properties give "?, ?, ?".
		Arrays.fill(paramPlaceHolders, "?");
		final String sql = "insert into " + entityClass.getSimpleName() + " (" + ArrayUtils.join(fields.keySet().toArray(), ", ")
				+ ") values (" + ArrayUtils.join(paramPlaceHolders, ", ") + ")";
		final Object[] values = fields.values().toArray();

		KeyHolder keyHolder = new GeneratedKeyHolder();
		// RETURN_GENERATED_KEYS asks the driver to report keys, so keyHolder can be filled after
		// the insert.
		update(con -> {
			PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			new ArgumentPreparedStatementSetter(values).setValues(ps);
			return ps;
		}, keyHolder);

		List<Map<String, Object>> keys = keyHolder.getKeyList();
		// A missing or empty key row means the table produced no key.
		if (keys.isEmpty() || keys.get(0).isEmpty()) {
			return null;
		}
		// Takes the first column of the first key row, whatever the column is named.
		return (Serializable) keys.get(0).values().iterator().next();
	}

	/**
	 * 按pkField更新其余未排除的属性
	 */
	public <E> void update(Class<E> entityClass, E entity, String pkField, String... excludeFields) {
		BeanWrapper bw = new BeanWrapperImpl(entity);
		// The key column joins the exclusions, so it stays out of the set list and is bound only
		// in the where clause.
		String[] excludes = Arrays.copyOf(excludeFields, excludeFields.length + 1);
		excludes[excludeFields.length] = pkField;
		Map<String, Object> fields = readFields(bw, excludes);

		// Joining with " = ?, " and adding a final " = ?" gives, for properties name and age keyed
		// by id, "update E set name = ?, age = ? where id = ?".
		String sql = "update " + entityClass.getSimpleName() + " set " + ArrayUtils.join(fields.keySet().toArray(), " = ?, ")
				+ " = ? where " + pkField + " = ?";

		Object[] values = Arrays.copyOf(fields.values().toArray(), fields.size() + 1);
		// The key value goes last to match the trailing where placeholder.
		values[fields.size()] = bw.getPropertyValue(pkField);
		update(sql, values);
	}

	public <E> void deleteById(Class<E> entityClass, String pkField, Object pk) {
		update("delete from " + entityClass.getSimpleName() + " where " + pkField + " = ?", pk);
	}

	public <E> E getById(Class<E> entityClass, String pkField, Object pk) {
		return getByUnique(entityClass, pkField, pk);
	}

	public <E> E getByUnique(Class<E> entityClass, String uniqueField, Object value) {
		return get(entityClass, "select * from " + entityClass.getSimpleName() + " where " + uniqueField + " = ?", value);
	}

	/**
	 * 返回第一行，无数据时返回null
	 */
	public <E> E get(Class<E> entityClass, String sql, Object... values) {
		List<E> list = list(entityClass, sql, values);
		// Runs the full query and keeps only the first row; any later rows are read and dropped.
		return list.isEmpty() ? null : list.get(0);
	}

	public <E> List<E> list(Class<E> entityClass, String sql, Object... values) {
		return query(sql, new BeanPropertyRowMapper<E>(entityClass), values);
	}

	/**
	 * 在sql后拼接QueryBean的查询条件与排序
	 */
	public <E> List<E> list(Class<E> entityClass, String sql, QueryBean queryBean) {
		// The filter text, then the sort text, is appended directly after sql, and the QueryBean's
		// values are bound to the placeholders.
		return list(entityClass, sql + queryBean.getFilters() + queryBean.getSorts(), queryBean.getValues());
	}

	public <E> List<E> listForPage(Class<E> entityClass, int start, int limit, String sql, Object... values) {
		return list(entityClass, wrapToPageSql(sql, start, limit), values);
	}

	public List<Map<String, Object>> queryForPage(int start, int limit, String sql, Object... values) {
		return queryForList(wrapToPageSql(sql, start, limit), values);
	}

	/**
	 * 读取可读写的属性，属性名即列名
	 */
	private Map<String, Object> readFields(BeanWrapper bw, String... excludeFields) {
		List<String> excludes = Arrays.asList(excludeFields);
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (PropertyDescriptor pd : bw.getPropertyDescriptors()) {
			String name = pd.getName();
			// Requiring a setter drops getter-only properties such as class, which comes from
			// getClass.
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !excludes.contains(name)) {
				fields.put(name, bw.getPropertyValue(name));
			}
		}
		return fields;
	}

}
