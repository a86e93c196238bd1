/*
 * Catch-all fault with code "-1" and both scope and name "unknown". LubanRestExceptionMapper wraps
 * any throwable that is not a RestException in it. Only the three-argument constructor can set
 * detail and stack text, because the shorter forms pass nulls and leave both empty.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * 错误RestException
 * 
 */
public class UnknownRestException extends RestException implements Serializable{
	private static final long serialVersionUID = -790492701451815322L;
	
	/**
	 * 无名/错误RestException通用适用范围
	 */
	public static final String FIT_TO = "unknown";
	/**
	 * 无名/错误RestException名称
	 */
	public static final String INFO_NAME = "unknown";
	/**
	 * 错误CODE
	 */
	public static final String INFO_CODE = "-1";
	
	public UnknownRestException(){
		this(null);
	}
	
	public UnknownRestException(String message){
		this(message,null,null);
	}
	
	public UnknownRestException(String message, String detail, String stackTraceInfo){
		super(INFO_CODE, FIT_TO, INFO_NAME, message, detail, stackTraceInfo);
	}

}
