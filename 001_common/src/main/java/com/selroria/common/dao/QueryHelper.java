package com.selroria.common.dao;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 提供数据查询方面的支持功能，包括生成like查询字符、过滤、查询参数处理等。
 * 
 * 
 */
public class QueryHelper {

	// 需要过滤的字符
	public static final char[] LIKE_FILTER_CHAR = new char[] { '_', '%', '\\', '\'', '/' };

	// 包含特殊字符的正则表达式
	public static final String HAS_SPECIAL_EL = "^.*[_%'\\\\/]+.*$";

	/**
	 * 字符串中是否包含某些特殊字符，如_,%.'等
	 * 
	 * @param param
	 * @return true 包含某些特殊字符 false 不包含
	 */
	public static boolean hasSpecialChar(String param) {
		return param.matches(HAS_SPECIAL_EL);
	}

	/**
	 * 生成like查询关键字【左右均允许模糊匹配】
	 * 
	 * @param param
	 *            :待查询的参数，算法：% + param + %
	 * @return
	 */
	public static String likeLR(String param) {
		return "%" + convert(param) + "%";
	}

	/**
	 * 生成like查询关键字【左侧允许模糊匹配】
	 * 
	 * @param param
	 *            :待查询的参数，算法：% + param
	 * @return
	 */
	public static String likeL(String param) {
		return "%" + convert(param);
	}

	/**
	 * 生成like查询关键字【右侧允许模糊匹配】
	 * 
	 * @param param
	 *            :待查询的参数，算法：param + %
	 * @return
	 */
	public static String likeR(String param) {
		return convert(param) + "%";
	}

	/**
	 * 对特殊字符做处理（增加转义字符“/”）
	 * 
	 * @param param
	 * @return
	 */
	public static String convert(String param) {
		// 操作前检查一下
		StringBuilder result = new StringBuilder("");

		// Null, empty or whitespace-only input gives an empty string, so likeLR(null) returns
		// "%%".
		if (param != null && param.trim().length() > 0) {
			if (!hasSpecialChar(param)) {
				result.append(param);
			} else {
				// 验证特殊字符并且处理
				char[] chars = param.toCharArray();
				for (char c : chars) {
					boolean sc = false;
					for (char f : LIKE_FILTER_CHAR) {
						if (c == f) {
							sc = true;
							break;
						}
					}

					if (sc) {
						// Each filter character gets a '/' prefix, e.g. a_b becomes a/_b; the LIKE
						// clause must use '/' as its escape character for this to take effect.
						result.append("/" + c);
					} else {
						result.append(c);
					}
				}
			}
		}

		return result.toString();
	}
	
	/**
	 * 按参数在SQL中出现的位置解析命名参数。
	 * @param sql
	 * @param paramNames
	 * @param values
	 * @return NamedParamResult对象，包含解析后的sql语句（sql）和对应的值数组（values）
	 */
	public static NamedParamResult parseNamedParams(String sql, String[] paramNames, Object[] values) {
		// 如果未传入命名参数列表则直接返回SQL语句
		if (paramNames.length < 1) {
			return new NamedParamResult(sql, values);
		}
		// 将命名参数转换为Map，方便根据key值取值
		Map<String, Object> map = new HashMap<String, Object>(paramNames.length);
		// values must be at least as long as paramNames; a repeated name keeps its last value.
		for (int i = 0; i < paramNames.length; i++) {
			map.put(paramNames[i], values[i]);
		}
		// 保存最终的命名参数
		List<Object> valueList = new LinkedList<Object>();
		// key为参数在SQL中的位置值，方便把参数按在SQL中的位置从小到大排列
		Map<Integer, String> sortMap = new TreeMap<Integer, String>();
		// 找到所有匹配的参数位置，放入sortMap
		for (String paramName : paramNames) {
			int idx = -1;
			int fromIndex = 0;
			while (true) {
				idx = sql.indexOf(":" + paramName, fromIndex);
				if (idx == -1) {
					break;
				}
				// Keyed by position, so a name used twice adds its value twice, in SQL order. A match
				// that goes on with a word character is a longer name and is passed over.
				int end = idx + 1 + paramName.length();
				if (end >= sql.length() || !String.valueOf(sql.charAt(end)).matches("\\w")) {
					sortMap.put(idx, paramName);
				}
				fromIndex = idx + paramName.length();
			}
		}
		// 根据位置值的大小将传入的命名参数添加到List
		for (Integer key : sortMap.keySet()) {
			valueList.add(map.get(sortMap.get(key)));
		}
		// If no name occurs in the SQL, the SQL and values are returned unchanged.
		if (valueList.size() < 1) {
			return new NamedParamResult(sql, values);
		}
		// 将SQL中的命名参数部分替换为占位符，返回SQL语句及命名参数值的List
		return new NamedParamResult(sql.replaceAll("\\:\\w+", "?"), valueList.toArray());
	}

	/**
	 * 	解析后的结果对象，包含替换后的sql语句和命名参数值
	 */
	public static class NamedParamResult {
		private String sql;
		private Object[] values;

		/**
		 * Private, so only parseNamedParams creates results.
		 */
		private NamedParamResult(String sql, Object[] values) {
			this.sql = sql;
			this.values = values;
		}

		public String getSql() {
			return sql;
		}

		public Object[] getValues() {
			return values;
		}
	}

}
