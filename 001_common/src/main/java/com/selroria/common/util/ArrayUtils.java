package com.selroria.common.util;

/**
 * 数组工具类
 * 
 */
public class ArrayUtils {

	/**
	 * 用分隔符连接数组元素，如 join(new String[] { "?", "?" }, ", ") 得到 "?, ?"
	 * 
	 * @param array
	 * @param separator
	 * @return
	 */
	public static String join(Object[] array, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}
	
}
