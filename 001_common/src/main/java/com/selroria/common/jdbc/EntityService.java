/*
 * Generic base service that learns its entity class from the subclass's type argument and forwards
 * each persistence call, with that class, to an injected JDBC DAO. The DAO field is filled by
 * resource injection, so calls only work once the object is managed by the container. Subclasses
 * use the protected helpers to run their own SQL against the same DAO.
 */
package com.selroria.common.jdbc;

import com.selroria.common.dao.PageBean;
import com.selroria.common.util.ReflectUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 所有Service层仓储对象的基类。
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class EntityService<E> implements IEntityService<E> {

	/** 对象类型 */
	protected Class<E> entityClass;

	/** JdbcDao，整个持久层的入口 */
	@Resource
	private AbstractJdbcDao jdbcDao;

	// Takes the entity class from the first generic type argument of the runtime class's
	// superclass, so a subclass should bind E to a concrete type.
	public EntityService() {
		super();
		// 获取具体的类的名称
		entityClass = (Class<E>) ReflectUtils.getSuperClassGenericType(getClass(), 0);
	}

	@Override
	public Serializable save(E entity, String... excludeFields) {
		return jdbcDao.save(this.entityClass, entity, excludeFields);
	}

	@Override
	public void update(E entity, String pkField, String... excludeFields) {
		jdbcDao.update(this.entityClass, entity, pkField, excludeFields);
	}

	@Override
	public void deleteById(String pkField, Object pk) {
		jdbcDao.deleteById(this.entityClass, pkField, pk);
	}

	@Override
	public E getById(String pkField, Object pk) {
		return jdbcDao.getById(this.entityClass, pkField, pk);
	}

	@Override
	public E getByUnique(String uniqueField, Object uniqueFieldValue) {
		return jdbcDao.getByUnique(this.entityClass, uniqueField, uniqueFieldValue);
	}
	
	/** 以下为一些常用的通用查询方法 */
	
	protected E get(String sql, Object... values){
		return jdbcDao.get(this.entityClass, sql, values);
	}
	
	protected List<E> list(String sql, Object... values){
		return jdbcDao.list(this.entityClass, sql, values);
	}
	
	protected List<E> listForPage(int start, int limit, String sql, Object... values){
		return jdbcDao.listForPage(this.entityClass, start, limit, sql, values);
	}
	
	// The count query runs first, and the page query runs only when the count is above zero. With
	// zero records the page bean gets a null list, not an empty one.
	protected PageBean<Map<String,Object>> queryForPageBean(int start, int limit, String listQueryString, String totalQueryString, Object... values) {
		Long totalRecords = (Long) jdbcDao.queryForObject(totalQueryString, values, Long.class);
		List<Map<String, Object>> list = null;
		if (totalRecords > 0) {
			list = jdbcDao.queryForPage(start, limit, listQueryString, values);
		}
		return new PageBean<Map<String, Object>>(start, limit, list, totalRecords);
	}
	
	protected AbstractJdbcDao getJdbcDao() {
		return this.jdbcDao;
	}
	
}
