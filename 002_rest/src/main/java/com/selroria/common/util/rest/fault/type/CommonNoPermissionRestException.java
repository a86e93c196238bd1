/*
 * Permission-denied fault: constructors forward code "1001", scope "LinkAlertBox" and name
 * "CommonNoPermission" to RestException.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * Rest 通用无权限Exception
 * 
 */
public class CommonNoPermissionRestException extends RestException implements Serializable{
	private static final long serialVersionUID = 6362763859540854932L;
	
	/**
	 * 无权限异常code
	 */
	public static final String INFO_CODE = "1001";
	/**
	 * 无权限异常的通用适用范围
	 */
	public static final String FIT_TO = "LinkAlertBox";
	/**
	 * 错误名称
	 */
	private static final String INFO_NAME = "CommonNoPermission";
	
	public CommonNoPermissionRestException(){
		// There is no default text. A null message goes to both the Exception constructor and the
		// tip's setMessage.
		this(null);
	}
	
	public CommonNoPermissionRestException(String message){
		super(INFO_CODE,FIT_TO,INFO_NAME, message);
	}
}
