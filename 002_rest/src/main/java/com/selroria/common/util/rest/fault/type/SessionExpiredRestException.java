/*
 * Session-expired fault with code "1002", scope "Common" and name "SessionExpired". The
 * no-argument constructor uses a fixed message, and the other uses the caller's text.
 */
package com.selroria.common.util.rest.fault.type;

import java.io.Serializable;

/**
 * session过期Exception
 * 
 */
public class SessionExpiredRestException extends RestException implements Serializable{
	/**
	 * default serial version id
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 异常code
	 */
	public static final String INFO_CODE = "1002";
	/**
	 * session过期的通用适用范围
	 */
	public static final String FIT_TO = "Common";
	/**
	 * 错误名称
	 */
	private static final String INFO_NAME = "SessionExpired";
	
	public SessionExpiredRestException(){
		super(INFO_CODE,FIT_TO,INFO_NAME, "Session过期！");
	}
	
	public SessionExpiredRestException(String message){
		super(INFO_CODE,FIT_TO,INFO_NAME, message);
	}
}
