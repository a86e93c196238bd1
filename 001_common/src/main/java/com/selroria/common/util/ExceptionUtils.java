/*
 * Walks the cause chain recursively and returns the deepest throwable, or the argument itself when
 * it has no cause.
 */
package com.selroria.common.util;

/**
 * 异常处理类
 * 
 */
public class ExceptionUtils {

	/**
	 * 直接取出最底层的原始异常
	 * 
	 * @param e
	 * @return
	 */
	public static Throwable getOriginalException(Throwable e) {
		Throwable ex = e.getCause();

		if (ex != null) {
			return getOriginalException(ex);
		} else {
			return e;
		}
	}
	
}
