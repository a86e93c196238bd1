/*
 * Reads a class's generic superclass arguments; for class Foo extends Base<String, Integer>, index
 * 1 yields Integer.class.
 */
package com.selroria.common.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具类
 * 
 */
public class ReflectUtils {

	/**
	 * 取得类的父类声明的第index个泛型参数类型，取不到时返回Object.class
	 * 
	 * @param clazz
	 * @param index
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenericType(Class clazz, int index) {
		Type genType = clazz.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// Out-of-range indexes, and arguments that are type variables or parameterized types such
		// as List<String>, fall back to Object.class.
		if (index < 0 || index >= params.length || !(params[index] instanceof Class)) {
			return Object.class;
		}
		return (Class) params[index];
	}
	
}
