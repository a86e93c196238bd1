/*
 * Contract for entity services: save with excluded fields, update and delete by a named key field,
 * and lookups.
 */
package com.selroria.common.jdbc;

import java.io.Serializable;

/**
 * 所有Service层仓储对象的父接口。
 * 
 */
public interface IEntityService<E> {

	Serializable save(E entity, String... excludeFields);

	void update(E entity, String pkField, String... excludeFields);

	void deleteById(String pkField, Object pk);

	E getById(String pkField, Object pk);

	E getByUnique(String uniqueField, Object uniqueFieldValue);

}
